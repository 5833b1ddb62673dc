/*
 * Handles the server reply to a guardian delete for GuardianActivity: the progress indicator is
 * closed first in every case, then a business error is shown as a short toast, and only a
 * successful delete reloads the guardian list.
 */
package cn.ixneto.appring.ui.activity.component.left;

import cn.ixneto.appring.R;
import cn.ixneto.appring.component.network.BaseJsonHandler;
import cn.ixneto.appring.component.network.BusinessError;
import cn.ixneto.appring.utils.ToastUtils2;

import org.json.JSONArray;
import org.json.JSONObject;

class DeleteGuardianCallback extends BaseJsonHandler {
    final GuardianActivity activity;

    DeleteGuardianCallback(GuardianActivity activity) {
        this.activity = activity;
    }

    @Override
    protected void onResult(BusinessError businessError, JSONObject response, JSONArray itemArray) {
        activity.dismissProgress();
        if(businessError!=null){
            ToastUtils2.showShortToast(businessError.getMessage());
            return;
        }
        ToastUtils2.showShortToastRes(R.string.delete_guardian_succeed);
        // Reloading happens only after success, so a rejected delete leaves the list as it was.
        activity.refreshGuardians();
    }
}
