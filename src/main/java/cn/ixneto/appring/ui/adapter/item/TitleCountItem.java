/*
 * Mutable pair of a title string and its integer count; count defaults to 0 and title to null
 * until set.
 */
package cn.ixneto.appring.ui.adapter.item;

/**
 * 标题统计项
 */
public class TitleCountItem {
    // 标题
    private String title;
    // 数量
    private int count;

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }
}
