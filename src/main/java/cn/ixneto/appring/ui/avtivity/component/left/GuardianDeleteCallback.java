/*
 * Handles the server's reply to a guardian deletion: the loading dialog is closed, then either the
 * business error message is toasted or a success toast is shown and the guardian list is reloaded.
 */
package cn.ixneto.appring.ui.avtivity.component.left;

import cn.ixneto.appring.R;
import cn.ixneto.appring.component.network.BaseResponseListener;
import cn.ixneto.appring.component.network.BusinessError;
import cn.ixneto.appring.utils.ToastUtils;

import org.json.JSONArray;
import org.json.JSONObject;

class GuardianDeleteCallback extends BaseResponseListener {

    final GuardianActivity activity;

    GuardianDeleteCallback(GuardianActivity activity) {
        this.activity = activity;
    }

    @Override
    protected void onBusinessResult(BusinessError err, JSONObject result, JSONArray array) {
        activity.dismissLoadingDialog();
        if (err != null) {
            ToastUtils.showShortToast(err.getMessage());
        } else {
            ToastUtils.showShortToastRes(R.string.delete_guardian_succeed);
            // The list is reloaded as a whole rather than the swiped row being removed here.
            activity.refreshGuardianList();
        }
    }
}
