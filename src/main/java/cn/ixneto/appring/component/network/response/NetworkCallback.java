/*
 * Receives the server's reply to the call refusal that CallInviteResponse posts. A business error
 * is shown as a short toast with its message; otherwise the reply JSON is written to the app log.
 */
package cn.ixneto.appring.component.network.response;

import cn.ixneto.appring.common.log.Logger;
import cn.ixneto.appring.component.network.BaseJsonHandler;
import cn.ixneto.appring.component.network.BusinessError;
import cn.ixneto.appring.utils.ToastUtils2;

import org.json.JSONArray;
import org.json.JSONObject;

class NetworkCallback extends BaseJsonHandler {
    final CallInviteResponse outer;

    NetworkCallback(CallInviteResponse outer) {
        this.outer = outer;
    }

    @Override
    protected void onResult(BusinessError err, JSONObject json, JSONArray array) {
        if (err != null){
            ToastUtils2.showShortToast(err.getMessage());
        } else {
            Logger.log(json.toString());
        }
    }
}
