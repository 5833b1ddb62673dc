/*
 * Handles the parsed reply to a hang-up request: a business error is shown as a toast and a
 * success body is logged. In both cases the held ZenrimexCallActivity is finished, so the screen
 * closes whatever the server says.
 */
package cn.ixneto.appring.ui.activity.component.chat;

import cn.ixneto.appring.component.network.BaseJsonHandler;
import cn.ixneto.appring.component.network.BusinessError;
import cn.ixneto.appring.utils.ToastUtils2;
import cn.ixneto.appring.common.log.Logger;

import org.json.JSONArray;
import org.json.JSONObject;

class HangUpResponseHandler extends BaseJsonHandler {

    final ZenrimexCallActivity activity;

    HangUpResponseHandler(ZenrimexCallActivity activity) {
        this.activity = activity;
    }

    @Override
    protected void onResult(BusinessError error, JSONObject json, JSONArray jsonArray) {
        if (error != null) {
            ToastUtils2.showShortToast(error.getMessage());
            activity.finish();
        } else {
            Logger.log(json.toString());
            activity.finish();
        }
    }
}
