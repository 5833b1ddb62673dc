/*
 * Handles the typed reply for the guardian list: it hides the progress indicator, logs the raw
 * array, then either toasts the error or replaces the activity's guardians list.
 */
package cn.ixneto.appring.ui.activity.component.chat;

import cn.ixneto.appring.common.log.Logger;
import cn.ixneto.appring.component.network.BusinessError;
import cn.ixneto.appring.component.network.TypedJsonHandler;
import cn.ixneto.appring.data.bean.CustomGuardianBean;
import cn.ixneto.appring.utils.ToastUtils2;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

class GuardianListCallback extends TypedJsonHandler<CustomGuardianBean> {
    final ChatActivity activity;

    GuardianListCallback(ChatActivity activity, Class cls) {
        super(cls);
        this.activity = activity;
    }

    @Override
    protected void onTypedResult(BusinessError error, JSONObject response, JSONArray responseArray, CustomGuardianBean responseBean, List<CustomGuardianBean> guardianList) {
        this.activity.dismissProgress();
        Logger.log(ChatActivity.TAG, "array:" + responseArray);
        if (error != null) {
            ToastUtils2.showLongToast(error.getMessage());
        } else {
            // The list is replaced as is, not merged with earlier entries; if the handler passes
            // null, guardians becomes null.
            this.activity.guardians = guardianList;
        }
    }
}
