/*
 * Handles the typed reply for one voice message: the response is logged, a business error is
 * toasted, and otherwise the parsed bean is handed to ChatActivity's static saveVoiceMessage along
 * with the activity.
 */
package cn.ixneto.appring.ui.activity.component.chat;

import cn.ixneto.appring.common.log.Logger;
import cn.ixneto.appring.component.network.BusinessError;
import cn.ixneto.appring.component.network.TypedJsonHandler;
import cn.ixneto.appring.data.bean.chat.VoiceBean;
import cn.ixneto.appring.utils.ToastUtils2;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

class VoiceCallback extends TypedJsonHandler<VoiceBean> {
    final ChatActivity activity;

    VoiceCallback(ChatActivity activity, Class cls) {
        super(cls);
        this.activity = activity;
    }

    @Override
    protected void onTypedResult(BusinessError error, JSONObject response, JSONArray responseArray, VoiceBean responseBean, List<VoiceBean> list1) {
        Logger.log(ChatActivity.TAG, "onResponse,response:" + response);
        if (error != null) {
            ToastUtils2.showShortToast(error.getMessage());
        } else {
            // responseBean goes through without a null check here, so saveVoiceMessage receives
            // whatever the handler parsed.
            ChatActivity.saveVoiceMessage(this.activity, responseBean);
        }
    }
}
