/*
 * Handles the JSON reply of a room request: a business error is shown as a toast, and a success is
 * logged as text.
 */
package cn.ixneto.appring.ui.activity.component.chat;

import cn.ixneto.appring.component.network.BusinessError;
import cn.ixneto.appring.component.network.BaseJsonHandler;
import cn.ixneto.appring.common.log.Logger;
import cn.ixneto.appring.utils.ToastUtils2;

import org.json.JSONArray;
import org.json.JSONObject;

class RoomFinishCallback extends BaseJsonHandler {
    final RoomActivity activity;

    RoomFinishCallback(RoomActivity rtcActivity) {
        activity = rtcActivity;
    }

    @Override
    protected void onResult(BusinessError error, JSONObject response, JSONArray array) {
        // Both branches finish the activity, so the screen closes whether or not the server
        // reported an error.
        if (error != null) {
            ToastUtils2.showShortToast(error.getMessage());
            activity.finish();
        } else {
            Logger.log(response.toString());
            activity.finish();
        }
    }
}
