package cn.ixneto.appring.k2.ui.rejectStranger;

import android.widget.CompoundButton;

/**
 * Turns a user toggle of the switch into an open-state value for setWhiteListStatus.
 */
final class RejectStrangerCheckListener implements CompoundButton.OnCheckedChangeListener {

    final RejectStrangerActivity strangerActivity;

    @Override
    public final void onCheckedChanged(CompoundButton compoundButton, boolean b) {
        // Only react to changes made by the user, not to programmatic ones
        if (compoundButton.isPressed()) {
            // Checked maps to 1 and unchecked maps to 0.
            if (b) {
                strangerActivity.setWhiteListStatus(1);
            } else {
                strangerActivity.setWhiteListStatus(0);
            }
        }
    }

    RejectStrangerCheckListener(RejectStrangerActivity strangerActivity) {
        this.strangerActivity = strangerActivity;
    }
}
