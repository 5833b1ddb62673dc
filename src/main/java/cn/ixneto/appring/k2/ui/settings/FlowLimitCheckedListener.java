/*
 * Reacts to the flow toggle only when the user presses it: it shows or hides the limit row to
 * match, then uploads the new state.
 */
package cn.ixneto.appring.k2.ui.settings;

import android.view.View;
import android.widget.CompoundButton;

class FlowLimitCheckedListener implements CompoundButton.OnCheckedChangeListener{
    final FlowLimitActivity activity;
    FlowLimitCheckedListener(FlowLimitActivity activity){
        this.activity = activity;
    }
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // setChecked calls made in code, such as the failure reverts, leave the button unpressed
        // and end here, so a revert sends no further upload.
        if(!buttonView.isPressed()){
            return;
        }

        if (isChecked) {
            activity.flowLayout.setVisibility(View.VISIBLE);
        } else {
            activity.flowLayout.setVisibility(View.GONE);
        }

        activity.uploadFlowSettings();
    }
}
