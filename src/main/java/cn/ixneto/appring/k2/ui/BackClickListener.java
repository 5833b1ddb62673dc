/*
 * Click listener that forwards every view click to the wrapped activity's goBack method.
 */
package cn.ixneto.appring.k2.ui;

import android.view.View;

class BackClickListener implements View.OnClickListener {
    final BaseActivity activity;

    BackClickListener(BaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.goBack();
    }
}
