/*
 * Parses a JSON reply into a ChatResponse through TypedJsonHandler and logs the raw reply. A
 * business error is shown as a short toast of its message; otherwise the parsed response goes to
 * the activity's handleResponse.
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

class ChatResponseListener extends TypedJsonHandler<ChatResponse> {
    final FamilyTalkActivity activity;

    /**
     * responseClass is handed straight to TypedJsonHandler; as a raw Class, the compiler does not
     * check it against ChatResponse.
     */
    ChatResponseListener(FamilyTalkActivity activity, Class responseClass) {
        super(responseClass);
        this.activity = activity;
    }

    @Override
    protected void onTypedResult(BusinessError error, JSONObject raw, JSONArray rawArr,
                                 ChatResponse typed, List<ChatResponse> typedList) {
        Logger.debug(FamilyTalkActivity.TAG, "onResponse,response:" + raw);
        if (error != null) {
            ToastUtils2.showShortToast(error.getMessage());
        } else {
            activity.handleResponse(typed);
        }
    }
}
