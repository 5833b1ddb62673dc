/*
 * JSON handler for a call request reply that closes the call activity whichever way the request
 * ends, showing the server's error message first when there is one.
 */
package cn.ixneto.appring.ui.activity.component.chat;

import cn.ixneto.appring.common.log.Logger;
import cn.ixneto.appring.component.network.BaseJsonHandler;
import cn.ixneto.appring.component.network.BusinessError;
import cn.ixneto.appring.utils.ToastUtils2;

import org.json.JSONArray;
import org.json.JSONObject;

class CallRequestCallback extends BaseJsonHandler {
    final CallActivity activity;

    CallRequestCallback(CallActivity activity) {
        this.activity = activity;
    }

    @Override
    protected void onResult(BusinessError error, JSONObject response, JSONArray responseArray) {
        if (error != null) {
            ToastUtils2.showShortToast(error.getMessage());
            this.activity.finish();
            return;
        }
        // Success is only logged before finishing; nothing from the body is used.
        Logger.log(response.toString());
        this.activity.finish();
    }
}
