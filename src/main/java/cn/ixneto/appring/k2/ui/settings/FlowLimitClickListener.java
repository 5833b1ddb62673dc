package cn.ixneto.appring.k2.ui.settings;

import android.view.View;

/**
 * Routes a click to the activity's back handling and keeps a strong reference to the activity.
 */
class FlowLimitClickListener implements View.OnClickListener {

    final FlowLimitActivity activity;

    FlowLimitClickListener(FlowLimitActivity activity) {
        this.activity = activity;
    }

    // Repeated clicks within 300 ms are filtered by the click aspect.
    @Override // View.OnClickListener
    public void onClick(View v) {
        activity.handleBackAction();
    }
}
