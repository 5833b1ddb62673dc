/*
 * Click listener set on a row during binding that forwards clicks to the adapter's dispatchClick
 * with the data index fixed when it was created.
 */
package cn.ixneto.appring.ui.adapter.base;

import android.view.View;

import cn.ixneto.appring.aspect.DoubleClickChecker;

class PositionClickListener implements View.OnClickListener {
    final BaseRecyclerViewAdapter adapter;
    final int position;

    PositionClickListener(BaseRecyclerViewAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View view) {
        // Ignore repeated clicks on the same view
        if (view == null || DoubleClickChecker.isDoubleClick(view, 300L)) {
            return;
        }
        // The position is fixed at bind time, which is why removeAt marks later rows changed so
        // they get fresh listeners.
        adapter.dispatchClick(view, position);
    }
}
