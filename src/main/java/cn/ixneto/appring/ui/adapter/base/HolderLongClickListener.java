/*
 * Long-click listener for an item holder that hands the view and the holder's layout position,
 * read at click time, to the adapter's dispatchLongClick and returns its consumed flag.
 */
package cn.ixneto.appring.ui.adapter.base;

import android.view.View;

class HolderLongClickListener implements View.OnLongClickListener {
    final BaseRecyclerViewAdapter adapter;
    final BaseRecyclerViewHolder holder;

    HolderLongClickListener(BaseRecyclerViewAdapter adapter, BaseRecyclerViewHolder holder) {
        this.adapter = adapter;
        this.holder = holder;
    }

    @Override
    public boolean onLongClick(View view) {
        return adapter.dispatchLongClick(view, holder.getLayoutPosition());
    }
}
