/*
 * Result handler for the audio-collect request from RingApplication.idyPushAudioToDevice. It
 * toasts either the business error message or a success message.
 */
package cn.ixneto.appring.app.startup;

import cn.ixneto.appring.R;
import cn.ixneto.appring.common.log.Logger;
import cn.ixneto.appring.component.network.BaseJsonHandler;
import cn.ixneto.appring.component.network.BusinessError;
import cn.ixneto.appring.utils.ToastUtils2;

import org.json.JSONArray;
import org.json.JSONObject;

class TokenPushCallback extends BaseJsonHandler {
    final RingApplication app;
    TokenPushCallback(RingApplication app){
        this.app=app;
    }
    @Override
    protected void onResult(BusinessError error, JSONObject rspData, JSONArray rspDatas){
        Logger.log(RingApplication.TAG, "array:" + rspData.toString());
        if (error != null) {
            ToastUtils2.showShortToast(error.getMessage());
        } else {
            ToastUtils2.showShortToast(app.getString(R.string.tip_sellectionSuccess));
        }
        // Cleared on both outcomes so the next SDK push can send a new collect request.
        app.collecting=false;
    }
}
