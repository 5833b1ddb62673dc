/*
 * Handles messages for MDPathHistoryActivity: message code 1 draws the activity's current
 * traceList as a path on the map, and any other message code is ignored.
 */
package cn.ixneto.appring.ui.activity.component.path;

import android.app.Activity;
import android.os.Message;

import cn.ixneto.appring.common.handler.WeakHandler;

class HistoryHandler extends WeakHandler<Activity> {

    final MDPathHistoryActivity activity;

    HistoryHandler(MDPathHistoryActivity activity, Activity reference) {
        super(reference);
        this.activity = activity;
    }

    @Override protected void dispatchMessage(Activity reference, Message msg) {
        if (msg.what == 1) {
            activity.drawPath(activity.traceList);
        }
    }
}
