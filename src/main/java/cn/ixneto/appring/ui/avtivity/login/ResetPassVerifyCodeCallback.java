/*
 * Handles the reply to a reset-password verification-code request. The loading dialog closes in
 * both cases. A business error sets the activity's countdownSeconds to 0 and shows its message as
 * a long toast. Success sets sendingCode to true and confirms with a long toast.
 */
package cn.ixneto.appring.ui.avtivity.login;

import cn.ixneto.appring.R;
import cn.ixneto.appring.component.network.BaseResponseListener;
import cn.ixneto.appring.component.network.BusinessError;
import cn.ixneto.appring.utils.ToastUtils;

import org.json.JSONArray;
import org.json.JSONObject;

class ResetPassVerifyCodeCallback extends BaseResponseListener {
    final ResetPassActivity activity;

    ResetPassVerifyCodeCallback(ResetPassActivity resetPassActivity) {
        this.activity = resetPassActivity;
    }

    @Override
    protected void onBusinessResult(BusinessError error, JSONObject data, JSONArray list) {
        this.activity.dismissLoadingDialog();
        if (error != null) {
            this.activity.countdownSeconds = 0;
            ToastUtils.showLongToast(error.getMessage());
            return;
        }
        this.activity.sendingCode = true;
        ToastUtils.showLongToastRes(R.string.obtain_verify_code_succeed);
    }
}
