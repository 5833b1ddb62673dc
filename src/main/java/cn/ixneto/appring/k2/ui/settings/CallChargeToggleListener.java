/*
 * Switches the call-charge input mode. Checked hides the free-text edit layout and shows the two
 * preset query buttons; unchecked does the reverse, so only one of the two modes is visible. It
 * runs for programmatic changes as well as presses.
 */
package cn.ixneto.appring.k2.ui.settings;

import android.view.View;
import android.widget.CompoundButton;

class CallChargeToggleListener implements CompoundButton.OnCheckedChangeListener {
    private final CallChargeActivity activity;

    CallChargeToggleListener(CallChargeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (isChecked) {
            activity.editLayout.setVisibility(View.GONE);
            activity.chargeQueryButton.setVisibility(View.VISIBLE);
            activity.flowQueryButton.setVisibility(View.VISIBLE);
        } else {
            activity.editLayout.setVisibility(View.VISIBLE);
            activity.chargeQueryButton.setVisibility(View.GONE);
            activity.flowQueryButton.setVisibility(View.GONE);
        }
    }
}
