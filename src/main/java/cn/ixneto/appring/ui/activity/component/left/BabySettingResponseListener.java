/*
 * Handles the result of a baby-setting request. Progress is dismissed, then either the server's
 * error message or a success string is shown as a short toast.
 */
package cn.ixneto.appring.ui.activity.component.left;

import cn.ixneto.appring.R;
import cn.ixneto.appring.component.network.BaseJsonHandler;
import cn.ixneto.appring.component.network.BusinessError;
import cn.ixneto.appring.utils.ToastUtils2;

import org.json.JSONArray;
import org.json.JSONObject;

class BabySettingResponseListener extends BaseJsonHandler {
    final BabyDetailActivity activity;

    BabySettingResponseListener(BabyDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    protected void onResult(BusinessError error, JSONObject response, JSONArray responseArray) {
        // This runs before the branch, so the indicator closes on both a business error and
        // success.
        activity.dismissProgress();
        if (error != null) {
            // 失败
            ToastUtils2.showShortToast(error.getMessage());
        } else {
            ToastUtils2.showShortToastRes(R.string.baby_update_succeed);
        }
    }
}
