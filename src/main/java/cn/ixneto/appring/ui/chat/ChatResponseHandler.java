/*
 * Handles the typed JSON reply to a FamilyTalkActivity chat request. It logs the raw response,
 * then either shows a business error as a toast or hands the parsed ChatResponse to the activity.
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

class ChatResponseHandler extends TypedJsonHandler<ChatResponse> {
    final FamilyTalkActivity activity;

    ChatResponseHandler(FamilyTalkActivity activity, Class responseClass) {
        super(responseClass);
        this.activity = activity;
    }

    @Override
    protected void onTypedResult(BusinessError businessError, JSONObject response, JSONArray responseArray, ChatResponse resp, List<ChatResponse> respArray) {
        Logger.log(FamilyTalkActivity.TAG, "onResponse,response:" + response);
        // A business error ends handling here with its message as a toast, so handleResponse runs
        // only for replies without one.
        if (null != businessError) {
            ToastUtils2.showShortToast(businessError.getMessage());
            return;
        }

        activity.handleResponse(resp);
    }
}
