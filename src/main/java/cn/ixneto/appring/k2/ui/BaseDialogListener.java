/*
 * Routes the session alert's callbacks to BaseActivity.gotoLogin. Selecting an item opens login
 * with the exit-account flag; removing one opens it without the flag.
 */
package cn.ixneto.appring.k2.ui;

import cn.ixneto.appring.ui.fragment.dialog.a.OnItemActionListener;

class BaseDialogListener implements OnItemActionListener {
    final BaseActivity activity;
    BaseDialogListener(BaseActivity activity) {
        this.activity = activity;
    }
    @Override
    public void onItemSelected(int position) {
        activity.gotoLogin(true);
    }
    @Override
    public void onItemRemoved(int position) {
        activity.gotoLogin(false);
    }
}
