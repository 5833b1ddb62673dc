/*
 * Stores the guardian list fetched for ChatActivity, which addVoiceMessage searches by phone to
 * find the sender's avatar. The loading dialog is dismissed first. A business error is shown as a
 * long toast and leaves guardians unchanged.
 */
package cn.ixneto.appring.ui.avtivity.component.chat;

import cn.ixneto.appring.common.log.Logger;
import cn.ixneto.appring.component.network.BusinessError;
import cn.ixneto.appring.component.network.TypedResponseListener;
import cn.ixneto.appring.data.bean.CustomGuardianBean;
import cn.ixneto.appring.utils.ToastUtils;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

class GuardianListResponse extends TypedResponseListener<CustomGuardianBean> {

    private final ChatActivity activity;

    GuardianListResponse(ChatActivity activity, Class clazz) {
        super(clazz);
        this.activity = activity;
    }

    @Override
    protected void onResponse(BusinessError businessError, JSONObject jsonObject, JSONArray jsonArray, CustomGuardianBean customGuardianBean, List<CustomGuardianBean> beanList) {
        activity.dismissLoadingDialog();
        Logger.log(ChatActivity.TAG, "array:" + jsonArray);
        if (businessError != null) {
            ToastUtils.showLongToast(businessError.getMessage());
        } else {
            // Replaces the previous list as a whole.
            activity.guardians = beanList;
        }
    }
}
