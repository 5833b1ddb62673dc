/*
 * Receives the typed BabyDetailBean response for a chat activity, stores the parsed bean on the
 * activity and lets it continue through onAttachRequested. A business error is shown as a long
 * toast, and a missing bean is only logged, so in both cases the activity's babyDetail and flow
 * stay where they were.
 */
package cn.ixneto.appring.ui.chat;

import cn.ixneto.appring.component.network.BusinessError;
import cn.ixneto.appring.component.network.TypedJsonHandler;
import cn.ixneto.appring.data.bean.BabyDetailBean;
import cn.ixneto.appring.common.log.Logger;
import cn.ixneto.appring.utils.ToastUtils2;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

class ChatBabyDetailCallback extends TypedJsonHandler<BabyDetailBean> {

    final BaseChatActivity activity;

    ChatBabyDetailCallback(BaseChatActivity activity, Class cls) {
        super(cls);
        this.activity = activity;
    }

    @Override
    protected void onTypedResult(BusinessError error, JSONObject jsonResponse, JSONArray jsonArrayResponse,
                                 BabyDetailBean bean, List<BabyDetailBean> beanList) {
        activity.dismissProgress();
        // The progress indicator is dismissed before this check, so every outcome, including
        // errors, clears it.
        if (error != null) {
            ToastUtils2.showLongToast(error.getMessage());
            return;
        }
        Logger.log(BaseChatActivity.TAG, "response:" + jsonResponse);
        if (bean == null) {
            Logger.log(BaseChatActivity.TAG, "attention!responseBean is null");
            return;
        }
        // Assigned before onAttachRequested is called, so the new detail is already in place when
        // that step runs.
        activity.babyDetail = bean;
        activity.onAttachRequested();
    }

}
