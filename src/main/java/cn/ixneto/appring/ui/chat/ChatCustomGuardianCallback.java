/*
 * Handles the CustomGuardianBean list response for a chat activity. It hides progress and logs the
 * raw array, then on success stores the list in the activity's guardians field and starts
 * BaseChatActivity.requestChildInfo; a business error shows a long toast and stops the chain
 * there.
 */
package cn.ixneto.appring.ui.chat;

import cn.ixneto.appring.component.network.BusinessError;
import cn.ixneto.appring.component.network.TypedJsonHandler;
import cn.ixneto.appring.data.bean.CustomGuardianBean;
import cn.ixneto.appring.common.log.Logger;
import cn.ixneto.appring.utils.ToastUtils2;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

class ChatCustomGuardianCallback extends TypedJsonHandler<CustomGuardianBean> {

    final BaseChatActivity activity;

    ChatCustomGuardianCallback(BaseChatActivity activity, Class cls) {
        super(cls);
        this.activity = activity;
    }

    @Override
    protected void onTypedResult(BusinessError error, JSONObject jsonResponse, JSONArray jsonArrayResponse,
                                 CustomGuardianBean bean, List<CustomGuardianBean> beanList) {
        activity.dismissProgress();
        Logger.log(BaseChatActivity.TAG, "array:" + jsonArrayResponse);
        if (error != null) {
            ToastUtils2.showLongToast(error.getMessage());
            return;
        }
        // Stored without a null check, so whatever list the handler passed, including null,
        // becomes guardians before the next request starts.
        activity.guardians = beanList;
        BaseChatActivity.requestChildInfo(activity);
    }

}
