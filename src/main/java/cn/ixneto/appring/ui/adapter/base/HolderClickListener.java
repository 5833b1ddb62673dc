/*
 * Click listener kept on each item holder that, after the double-click check, forwards the click
 * to the adapter's dispatchClick with the holder's layout position.
 */
package cn.ixneto.appring.ui.adapter.base;

import android.view.View;

import cn.ixneto.appring.aspect.DoubleClickChecker;

class HolderClickListener implements View.OnClickListener {
    final BaseRecyclerViewAdapter adapter;
    final BaseRecyclerViewHolder holder;

    HolderClickListener(BaseRecyclerViewAdapter adapter, BaseRecyclerViewHolder holder) {
        this.adapter = adapter;
        this.holder = holder;
    }

    @Override
    public void onClick(View view) {
        // Ignore repeated clicks on the same view
        if (view == null || DoubleClickChecker.isDoubleClick(view, 300L)) {
            return;
        }
        // Layout position counts the header row, so with a header it is one more than the data
        // index.
        adapter.dispatchClick(view, holder.getLayoutPosition());
    }
}
