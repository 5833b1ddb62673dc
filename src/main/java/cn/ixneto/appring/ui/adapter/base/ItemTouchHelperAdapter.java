package cn.ixneto.appring.ui.adapter.base;

/**
 * des : 拖动交互实现
 */
public interface ItemTouchHelperAdapter {

    // called when dismiss happened
    void onItemDismiss(int position);

    // called when item was moved
    void onMove(int fromPosition, int toPosition);

}
