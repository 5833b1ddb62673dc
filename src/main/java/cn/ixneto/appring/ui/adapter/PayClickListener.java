/*
 * Forwards a pay-button tap to the adapter's pay listener with the position captured at bind time,
 * after dropping null views and too-fast repeat taps.
 */
package cn.ixneto.appring.ui.adapter;

import android.view.View;

import cn.ixneto.appring.aspect.DoubleClickChecker;

class PayClickListener implements View.OnClickListener {
final OrderListAdapter adapter;
final int position;
    PayClickListener(OrderListAdapter adapter,int position){
        this.adapter=adapter;
        this.position=position;
    }

    @Override
    public void onClick(View v) {
            if (v == null) {
                return;
            }
            // Ignore repeated clicks within 300 ms
            if (!DoubleClickChecker.isFastDoubleClick(v, 300L)) {
                // The listener is read at click time and has no null check here, so
                // setOnPayClickListener must have been called.
                adapter.listener.onPayClick(position);
            }
    }
}
