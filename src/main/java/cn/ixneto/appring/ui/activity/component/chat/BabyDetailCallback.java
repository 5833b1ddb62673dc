/*
 * Handles the typed JSON reply for a child's detail record: it hides the activity's progress
 * indicator, toasts a business error, and otherwise stores the parsed bean and starts a fetch of
 * new voice messages.
 */
package cn.ixneto.appring.ui.activity.component.chat;

import cn.ixneto.appring.common.log.Logger;
import cn.ixneto.appring.component.network.BusinessError;
import cn.ixneto.appring.component.network.TypedJsonHandler;
import cn.ixneto.appring.data.bean.BabyDetailBean;
import cn.ixneto.appring.utils.ToastUtils2;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

class BabyDetailCallback extends TypedJsonHandler<BabyDetailBean> {
    final ChatActivity activity;

    BabyDetailCallback(ChatActivity activity, Class cls) {
        super(cls);
        this.activity = activity;
    }

    @Override
    protected void onTypedResult(BusinessError error, JSONObject response, JSONArray responseArray, BabyDetailBean responseBean, List<BabyDetailBean> list) {
        // Runs before any branch, so the progress indicator is hidden on error, null and success
        // alike.
        this.activity.dismissProgress();
        if (error != null) {
            ToastUtils2.showLongToast(error.getMessage());
            return;
        }
        Logger.log(ChatActivity.TAG, "response:" + response);
        if (responseBean == null) {
            Logger.log(ChatActivity.TAG, "attention!responseBean is null");
            return;
        }
        // The detail is stored first and the voice fetch starts after it; a null bean returns
        // above without either step.
        this.activity.babyDetail = responseBean;
        this.activity.fetchNewVoices();
    }
}
