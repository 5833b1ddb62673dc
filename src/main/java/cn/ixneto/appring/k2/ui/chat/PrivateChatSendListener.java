/*
 * Handles the server reply to a private voice upload with the same steps as
 * PrivateChatImageListener. The raw response is logged and a business error becomes a short toast.
 * Every other reply, even with a null bean, is passed to handleResponse.
 */
package cn.ixneto.appring.k2.ui.chat;

import cn.ixneto.appring.common.log.Logger;
import cn.ixneto.appring.component.network.BusinessError;
import cn.ixneto.appring.component.network.TypedResponseListener;
import cn.ixneto.appring.k2.entity.ChatResponse;
import cn.ixneto.appring.utils.ToastUtils2;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

class PrivateChatSendListener extends TypedResponseListener<ChatResponse> {
    final PrivateTalkActivity activity;

    PrivateChatSendListener(PrivateTalkActivity activity, Class<ChatResponse> dataType) {
        super(dataType);
        this.activity = activity;
    }

    @Override
    protected void onResponse(BusinessError error, JSONObject rawResponse, JSONArray rawArrayResponse, ChatResponse responseBean, List<ChatResponse> beanList) {
        Logger.debug(PrivateTalkActivity.TAG3, "onResponse,response:" + rawResponse);
        if (error != null) {
            ToastUtils2.showShortToast(error.getMessage());
            return;
        }

        activity.handleResponse(responseBean);
    }
}
