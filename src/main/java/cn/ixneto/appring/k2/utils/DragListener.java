package cn.ixneto.appring.k2.utils;

import android.support.v7.widget.RecyclerView;

/**
 * Swipe and drag callbacks a RecyclerView adapter receives from its touch helper.
 */
public interface DragListener {
    void onItemSwiped(int position);

    void onItemMove(int fromPosition, int toPosition);

    void onItemMoved(int fromPosition, int toPosition);

    void onClearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder);
}
