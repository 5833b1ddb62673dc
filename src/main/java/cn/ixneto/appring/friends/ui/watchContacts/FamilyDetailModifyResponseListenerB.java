/*
 * Handles a family modification reply in the same way as FamilyDetailModifyResponseListener. The
 * reply is logged. Success toasts modify_family_success, sets result code 3 and finishes
 * FamilyDetailActivity, while a business error shows its message and keeps the screen open.
 * dismissProgress runs after either branch.
 */
package cn.ixneto.appring.friends.ui.watchContacts;

import cn.ixneto.appring.R;
import cn.ixneto.appring.component.network.BaseJsonHandler;
import cn.ixneto.appring.component.network.BusinessError;
import cn.ixneto.appring.common.log.Logger;
import cn.ixneto.appring.utils.ToastUtils2;

import org.json.JSONArray;
import org.json.JSONObject;

class FamilyDetailModifyResponseListenerB extends BaseJsonHandler {
    final FamilyDetailActivity activity;

    FamilyDetailModifyResponseListenerB(FamilyDetailActivity activity) {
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
