/*
 * Handles the reply to a signup verification-code request. The loading dialog closes in both
 * cases. Success shows a long confirmation toast, and a business error shows its message and sets
 * countdownSeconds to 0.
 */
package cn.ixneto.appring.ui.avtivity.login;

import cn.ixneto.appring.R;
import cn.ixneto.appring.component.network.BaseResponseListener;
import cn.ixneto.appring.component.network.BusinessError;
import cn.ixneto.appring.utils.ToastUtils;

import org.json.JSONArray;
import org.json.JSONObject;

class SignupVerifyCodeCallback extends BaseResponseListener {
    final SignupActivity activity;

    SignupVerifyCodeCallback(SignupActivity signupActivity) {
        this.activity = signupActivity;
    }

    @Override
    protected void onBusinessResult(BusinessError error, JSONObject data, JSONArray list) {
        this.activity.dismissLoadingDialog();
        if (error != null) {
            ToastUtils.showLongToast(error.getMessage());
            // With countdownSeconds at 0, the next SignupCountdownTask run posts the reset, so the
            // button is enabled again without waiting out the countdown.
            this.activity.countdownSeconds = 0;
            return;
        }
        ToastUtils.showLongToastRes(R.string.obtain_verify_code_succeed);
    }
}
