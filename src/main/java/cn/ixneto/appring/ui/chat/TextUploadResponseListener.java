/*
 * Receives the parsed reply to the text message upload that PrivateTalkActivity.onSendText posts.
 * The raw reply is logged even on error. A business error shows its message; otherwise the
 * ChatResponse goes to the activity's handleResponse.
 */
package cn.ixneto.appring.ui.chat;

import cn.ixneto.appring.common.log.Logger;
import cn.ixneto.appring.component.network.BusinessError;
import cn.ixneto.appring.component.network.TypedJsonHandler;
import cn.ixneto.appring.k2.entity.ChatResponse;
import cn.ixneto.appring.utils.ToastUtils2;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

class TextUploadResponseListener extends TypedJsonHandler<ChatResponse> {
    final PrivateTalkActivity activity;
    /**
     * c is the class the parent handler parses replies into; onSendText passes ChatResponse.class.
     */
    TextUploadResponseListener(PrivateTalkActivity activity, Class c){
        super(c);
        this.activity=activity;
    }

    @Override
    protected void onTypedResult(BusinessError error, JSONObject reply, JSONArray replyArray, ChatResponse t, List<ChatResponse> tArray) {
        Logger.log(PrivateTalkActivity.TAG, "onResponse,response:" + reply);
        if (error != null) {
            ToastUtils2.showShortToast(error.getMessage());
        } else {
            activity.handleResponse(t);
        }
    }
}
