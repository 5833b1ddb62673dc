/*
 * Handles the server reply to a private chat send. It logs the raw response, shows a business
 * error as a toast, and otherwise hands the parsed ChatResponse to
 * PrivateTalkActivity.handleResponse.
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

class PrivateTalkChatCallback extends TypedJsonHandler<ChatResponse> {
    final PrivateTalkActivity activity;

    PrivateTalkChatCallback(PrivateTalkActivity activity, Class<ChatResponse> responseClass) {
        super(responseClass);
        this.activity = activity;
    }

    @Override
    protected void onTypedResult(BusinessError error, JSONObject response, JSONArray array, ChatResponse data, List<ChatResponse> dataList) {
        Logger.log(PrivateTalkActivity.TAG, "onResponse,response:" + response);
        // The activity's handleResponse is reached only when there is no business error.
        if (error != null) {
            ToastUtils2.showShortToast(error.getMessage());
        } else {
            activity.handleResponse(data);
        }
    }
}
