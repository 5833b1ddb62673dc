/*
 * Mutable pair of a label string and its integer count; count starts at 0 and label at null until
 * set.
 */
package cn.ixneto.appring.ui.adapter.item;

/**
 * 标签统计Item
 */

public class LabelCountItem {
    // 标签
    private String label;
    // 数量
    private int count;

    public void setLabel(String label) {
        this.label = label;
    }

    public String getLabel() {
        return label;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }
}
