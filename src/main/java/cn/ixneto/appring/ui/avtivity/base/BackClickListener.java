/*
 * Click listener that forwards every click on its view to the owning activity's backAction.
 */
package cn.ixneto.appring.ui.avtivity.base;

import android.view.View;

class BackClickListener implements View.OnClickListener {
    final BaseActivity activity;

    BackClickListener(BaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.backAction();
    }
}
