/*
 * Handler that dismisses the steps activity's day popup when it gets message code 0 and ignores
 * every other code.
 */
package cn.ixneto.appring.k2.ui.stepsCount;

import android.app.Activity;
import android.os.Message;

import cn.ixneto.appring.component.handler.WeakHandler;

class DismissHandler extends WeakHandler<Activity> {

    final StepsCountActivity activity;
    DismissHandler(StepsCountActivity stepsCountActivity, Activity activity) {
        super(activity);
        this.activity = stepsCountActivity;
    }

    @Override
    protected void onMessage(Activity activity, Message msg) {
        switch (msg.what){
            case 0:
                // Uses the stored StepsCountActivity, not the activity argument passed into
                // onMessage.
                this.activity.dayPopup.dismiss();
                break;
        }
    }
}
