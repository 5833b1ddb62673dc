package cn.ixneto.appring.ui.adapter.item;

import cn.ixneto.appring.base.listener.ClickAction;

/**
 * Row with a rank and a count. The no-arg constructor leaves the strings and target null and both
 * numbers 0.
 */
public class WatchItem {
    private String title, content;
    private int rank, count;
    private ClickAction target;

    public WatchItem(){

    }

    public String getContent() {
        return content;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public ClickAction getTarget() {
        return target;
    }

    public String getTitle() {
        return title;
    }

    public int getRank() {
        return rank;
    }

    /**
     * count is not a parameter here and stays 0 until setCount is called.
     */
    public WatchItem(String title, String content, int rank, ClickAction target) {
        this.title = title;
        this.content = content;
        this.rank = rank;
        this.target = target;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setRank(int rank) {
        this.rank = rank;
    }

    public void setTarget(ClickAction target) {
        this.target = target;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }
}
