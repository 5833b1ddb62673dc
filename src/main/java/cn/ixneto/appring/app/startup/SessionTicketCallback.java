/*
 * Result handler for the ticket request made in RingApplication.idyNeedAccessToken, where
 * BaseJsonHandler supplies either a business error or the response data. On success the ticket
 * field is passed to the Seldatra SDK to generate its access token. A business error is shown as a
 * toast.
 */
package cn.ixneto.appring.app.startup;

import cn.ixneto.appring.common.log.Logger;
import cn.ixneto.appring.component.network.BaseJsonHandler;
import cn.ixneto.appring.component.network.BusinessError;
import cn.ixneto.appring.utils.ToastUtils2;
import cn.seldatra.android.opensdk.lib.SeldatraSdk;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class SessionTicketCallback extends BaseJsonHandler {
    final RingApplication app;
    SessionTicketCallback(RingApplication app){
        this.app=app;
    }
    @Override
    protected void onResult(BusinessError error, JSONObject rspData, JSONArray rspDatas) {
        Logger.log(RingApplication.TAG, "array:" + rspData.toString());
        if (error != null) {
            ToastUtils2.showShortToast(error.getMessage());
        } else {
            try {
                // A missing ticket key throws JSONException, which is only printed, so the SDK
                // receives no token.
                String ticket = rspData.getString("ticket");
                Logger.log(RingApplication.TAG, "ticket:" + ticket);
                SeldatraSdk.INSTANCE.genIDYAccessToken(ticket);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
}
