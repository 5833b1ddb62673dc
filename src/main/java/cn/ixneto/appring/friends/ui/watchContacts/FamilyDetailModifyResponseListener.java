/*
 * Handles the server reply to a family modification in FamilyDetailActivity. Success toasts
 * modify_family_success, sets result code 3 and finishes the activity. A business error only shows
 * its message, leaving the screen open for another try. Either way the reply is logged first and
 * dismissProgress runs last.
 */
package cn.ixneto.appring.friends.ui.watchContacts;

import cn.ixneto.appring.R;
import cn.ixneto.appring.component.network.BaseJsonHandler;
import cn.ixneto.appring.component.network.BusinessError;
import cn.ixneto.appring.common.log.Logger;
import cn.ixneto.appring.utils.ToastUtils2;

import org.json.JSONArray;
import org.json.JSONObject;

class FamilyDetailModifyResponseListener extends BaseJsonHandler {
    final FamilyDetailActivity activity;

    FamilyDetailModifyResponseListener(FamilyDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    protected void onResult(BusinessError businessError, JSONObject dataObject, JSONArray dataArray) {
        Logger.log(FamilyDetailActivity.TAG, "response:"+dataObject);
        if (businessError != null) {
            ToastUtils2.showShortToast(businessError.getMessage());
        } else {
            ToastUtils2.showShortToastRes(R.string.modify_family_success);
            activity.setResult(3);
            activity.finish();
        }
        activity.dismissProgress();
    }
}
