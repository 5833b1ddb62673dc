/*
 * Handles taps on BaseActivity's left action image and forwards a tap to handleBackAction unless
 * DoubleClickChecker reports it as a fast repeat on the same view.
 */
package cn.ixneto.appring.ui.activity.base;

import android.view.View;

import cn.ixneto.appring.aspect.DoubleClickChecker;

class BackClickListener implements View.OnClickListener{

    final BaseActivity activity;

    BackClickListener(BaseActivity baseActivity){
        this.activity=baseActivity;
    }

    @Override
    public void onClick(View v) {
        // ignore repeated taps within 300 ms
        if (v == null) {
            return;
        }
        if (!DoubleClickChecker.isFastDoubleClick(v, 300L)) {
            activity.handleBackAction();
        }
    }
}
