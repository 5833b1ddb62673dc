/*
 * Passes a dialog's two item actions on to the owning activity: selecting opens the login screen
 * with true, removing opens it with false, and both then finish the activity.
 */
package cn.ixneto.appring.ui.activity.base;

import cn.ixneto.appring.ui.fragment.dialog.a.OnItemActionListener;

class ExitDialogListener implements OnItemActionListener {
    final BaseNoActionBarActivity activity;

    ExitDialogListener(BaseNoActionBarActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemSelected(int position) {
        activity.startLoginActivity(true);
        activity.finish();
    }

    @Override
    public void onItemRemoved(int position) {
        activity.startLoginActivity(false);
        activity.finish();
    }
}
