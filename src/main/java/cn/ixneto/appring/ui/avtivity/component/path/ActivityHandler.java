/*
 * Dispatches messages by their what code: 0 closes the activity's calendar popup and 1 draws the
 * loaded path traces as segments.
 */
package cn.ixneto.appring.ui.avtivity.component.path;

import android.app.Activity;
import android.os.Message;

import cn.ixneto.appring.component.handler.WeakHandler;

class ActivityHandler extends WeakHandler<Activity> {
    final MDPathHistoryActivity activity;

    ActivityHandler(MDPathHistoryActivity a, Activity ref) {
        super(ref);
        activity = a;
    }

    @Override
    protected void onHandleMessage(Activity ref, Message msg) {
        // The ref argument is not used; both cases act on the stored activity, and any other code
        // does nothing.
        switch (msg.what) {
            case 0:
                activity.calendarPopup.dismiss();
                break;
            case 1:
                MDPathHistoryActivity.drawSegments(activity, activity.pathTraceList);
                break;
        }
    }

}
