/*
 * Closes StepsCountActivity's calendar popup when message 0 arrives and the activity is not
 * finishing; other messages are ignored.
 */
package cn.ixneto.appring.k2.ui.stepsCount;

import android.app.Activity;
import android.os.Message;

import cn.ixneto.appring.common.handler.WeakHandler;

class StepsCountHandler extends WeakHandler<Activity> {

    StepsCountHandler(StepsCountActivity activity, Activity reference) {
        super(reference);
    }

    @Override
    protected void dispatchMessage(Activity reference, Message msg) {

        if (msg.what == 0 && !reference.isFinishing()) {
            ((StepsCountActivity) reference).dayPopup.dismiss();
        }
    }
}
