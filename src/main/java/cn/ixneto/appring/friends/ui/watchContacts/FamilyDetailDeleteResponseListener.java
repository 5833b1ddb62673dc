/*
 * Handles the server reply after a family entry is deleted in FamilyDetailActivity. Success toasts
 * delete_family_success, sets result code 2 and finishes the activity. A business error shows its
 * message and keeps the screen open. dismissProgress runs last in both cases.
 */
package cn.ixneto.appring.friends.ui.watchContacts;

import cn.ixneto.appring.R;
import cn.ixneto.appring.component.network.BaseJsonHandler;
import cn.ixneto.appring.component.network.BusinessError;
import cn.ixneto.appring.common.log.Logger;
import cn.ixneto.appring.utils.ToastUtils2;

import org.json.JSONArray;
import org.json.JSONObject;

class FamilyDetailDeleteResponseListener extends BaseJsonHandler {
    final FamilyDetailActivity activity;

    FamilyDetailDeleteResponseListener(FamilyDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    protected void onResult(BusinessError businessError, JSONObject dataObject, JSONArray dataArray) {
        Logger.log(FamilyDetailActivity.TAG, "response:"+dataObject);
        if (businessError != null) {
            ToastUtils2.showShortToast(businessError.getMessage());
        } else {
            ToastUtils2.showShortToastRes(R.string.delete_family_success);
            // Code 2 sets a delete apart from the family modify replies, which set 3.
            activity.setResult(2);
            activity.finish();
        }
        activity.dismissProgress();
    }
}
