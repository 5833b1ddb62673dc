package cn.ixneto.appring.ui.custom.listview.swipe;

/**
 * Fills the swipe menu of each row.
 */
public interface SwipeMenuCreator {
    void createMenu(SwipeMenu menu);
}
