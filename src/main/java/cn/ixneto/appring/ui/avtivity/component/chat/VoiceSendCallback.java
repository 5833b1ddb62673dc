/*
 * Handles the server reply for a chat voice request: it logs the raw JSON, then either toasts the
 * business error or passes the parsed VoiceBean to the activity to save.
 */
package cn.ixneto.appring.ui.avtivity.component.chat;

import cn.ixneto.appring.common.log.Logger;
import cn.ixneto.appring.component.network.BusinessError;
import cn.ixneto.appring.component.network.TypedResponseListener;
import cn.ixneto.appring.data.bean.chat.VoiceBean;
import cn.ixneto.appring.utils.ToastUtils;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

class VoiceSendCallback extends TypedResponseListener<VoiceBean> {

    final ChatActivity activity;

    VoiceSendCallback(ChatActivity activity, Class clazz) {
        super(clazz);
        this.activity = activity;
    }

    @Override
    protected void onResponse(BusinessError error, JSONObject json, JSONArray jsonArray,
                              VoiceBean data, List<VoiceBean> responseData) {
        Logger.log(ChatActivity.TAG, "onResponse,response:" + json);
        // A non-null business error wins; the parsed data is then ignored and nothing is saved.
        if (error != null) {
            ToastUtils.showShortToast(error.getMessage());
        } else {
            activity.saveReceivedVoice(data);
        }
    }
}
