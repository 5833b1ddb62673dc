/*
 * Receives the choice made in the phone-number dialog and applies it through
 * WatchSettingsActivity.
 */
package cn.ixneto.appring.ui.activity.component.left;

import cn.ixneto.appring.ui.fragment.dialog.a.OnValueChangeListener;

class WatchSettingsDialogListener implements OnValueChangeListener {
    final WatchSettingsActivity activity;

    WatchSettingsDialogListener(WatchSettingsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onValueChanged(int position) {
        // phoneNumChoices must be set and position must lie within it; after updatePhoneNumber the
        // list is cleared, so it has to be filled again before the next dialog.
        activity.updatePhoneNumber(activity.phoneNumChoices.get(position));
        activity.phoneNumChoices = null;
    }
}
