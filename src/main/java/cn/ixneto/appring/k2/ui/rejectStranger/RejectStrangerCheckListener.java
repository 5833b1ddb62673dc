package cn.ixneto.appring.k2.ui.rejectStranger;

import android.widget.CompoundButton;

/**
 * Turns a user toggle of the switch into an open-state value for pushOpenState.
 */
final class RejectStrangerCheckListener implements CompoundButton.OnCheckedChangeListener {

    final RejectStrangerActivity strangerActivity;

    @Override
    public final void onCheckedChanged(CompoundButton compoundButton, boolean b) {
        // Only react to changes made by the user, not to programmatic ones
        if (compoundButton.isPressed()) {
            // Checked maps to 1 and unchecked maps to 0.
            if (b) {
                RejectStrangerActivity.pushOpenState(strangerActivity, 1);
            } else {
                RejectStrangerActivity.pushOpenState(strangerActivity, 0);
            }
        }
    }

    RejectStrangerCheckListener(RejectStrangerActivity strangerActivity) {
        this.strangerActivity = strangerActivity;
    }
}
