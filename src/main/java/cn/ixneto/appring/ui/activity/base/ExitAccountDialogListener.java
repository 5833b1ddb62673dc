/*
 * Routes the session alert's two callbacks to LoginActivity: onItemSelected starts it with the
 * exit-account flag, and onItemRemoved starts it without.
 */
package cn.ixneto.appring.ui.activity.base;

import cn.ixneto.appring.ui.fragment.dialog.a.OnItemActionListener;

class ExitAccountDialogListener implements OnItemActionListener {
    final BaseActivity activity;


    ExitAccountDialogListener(BaseActivity baseactivity) {
        super();
        activity = baseactivity;
    }

    @Override
    public void onItemSelected(int position) {
        activity.startLoginActivity(true);
    }

    @Override
    public void onItemRemoved(int position) {
        activity.startLoginActivity(false);
    }


}
