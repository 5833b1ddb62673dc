/*
 * Callback that receives the position of a menu item whose shrink animation ended.
 */
package cn.ixneto.appring.ui.custom.popup;

public interface ItemShrinkEndListener {
    // 当菜单项收缩动画结束时 回调
    public void onItemShrinkEnd(int position);
}
