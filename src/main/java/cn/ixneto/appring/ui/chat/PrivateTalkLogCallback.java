/*
 * Reply handler for a private chat request whose success only needs logging. A business error
 * shows its message as a toast; otherwise the full JSON response is written to the log.
 */
package cn.ixneto.appring.ui.chat;

import cn.ixneto.appring.common.log.Logger;
import cn.ixneto.appring.component.network.BaseJsonHandler;
import cn.ixneto.appring.component.network.BusinessError;
import cn.ixneto.appring.utils.ToastUtils2;

import org.json.JSONArray;
import org.json.JSONObject;

class PrivateTalkLogCallback extends BaseJsonHandler {
    final PrivateTalkActivity activity;

    PrivateTalkLogCallback(PrivateTalkActivity activity) {
        this.activity = activity;
    }

    @Override
    protected void onResult(BusinessError error, JSONObject response, JSONArray array) {
        if (error != null) {
            ToastUtils2.showShortToast(error.getMessage());
        } else {
            // Reached only without an error, where response is expected to be present.
            Logger.log(response.toString());
        }
    }
}
