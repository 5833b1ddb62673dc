/*
 * Receives the guardian list for a BaseChatActivity. After closing the progress dialog and logging
 * the raw array, a business error is toasted and ends the chain. Otherwise the parsed list
 * replaces activity.guardians and requestChildDetail is called as the next step.
 */
package cn.ixneto.appring.k2.ui.chat;

import cn.ixneto.appring.common.log.Logger;
import cn.ixneto.appring.component.network.BusinessError;
import cn.ixneto.appring.component.network.TypedResponseListener;
import cn.ixneto.appring.data.bean.CustomGuardianBean;
import cn.ixneto.appring.utils.ToastUtils2;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

class GuardianListListener extends TypedResponseListener<CustomGuardianBean> {
    final BaseChatActivity activity;

    GuardianListListener(BaseChatActivity activity, Class<CustomGuardianBean> dataType) {
        super(dataType);
        this.activity = activity;
    }

    @Override
    protected void onResponse(BusinessError error, JSONObject rawResponse, JSONArray rawArrayResponse, CustomGuardianBean responseBean, List<CustomGuardianBean> beanList) {
        this.activity.dismissProgressDialog();
        Logger.debug(BaseChatActivity.TAG, "array:" + rawArrayResponse);
        if (error != null) {
            ToastUtils2.showLongToast(error.getMessage());
            return;
        }

        // The list is stored as given, null or empty included, before the child-detail request is
        // made.
        this.activity.guardians = beanList;
        this.activity.requestChildDetail();
    }
}
