/*
 * Callback interface that receives an int position when an item's shrink ends.
 */
package cn.ixneto.appring.ui.custom.popup;

public interface OnItemShrinkEndListener {
    void onItemShrinkEnd(int position);
}
