/*
 * Handles the decrypted reply to the verify-code request: it first hides the progress indicator,
 * then toasts either the server's error message or a success notice.
 */
package cn.ixneto.appring.ui.activity.login;

import cn.ixneto.appring.R;
import cn.ixneto.appring.component.network.BaseDecryptedHandler;
import cn.ixneto.appring.component.network.BusinessError;
import cn.ixneto.appring.component.network.SecureRequestParams;
import cn.ixneto.appring.utils.ToastUtils2;

import org.json.JSONArray;
import org.json.JSONObject;

class SignupCallback extends BaseDecryptedHandler {
    final SignupActivity activity;

    SignupCallback(SignupActivity activity, SecureRequestParams request) {
        super(request);
        this.activity = activity;
    }

    @Override
    protected void onResult(BusinessError error, JSONObject response, JSONArray array) {
        activity.dismissProgress();
        // 请求返回结果
        if (error != null) {
            ToastUtils2.showLongToast(error.getMessage());
            // Zeroing the shared counter makes CountdownTimerTask take its finish branch on its
            // next run, which restores and re-enables the button so the user can request a code
            // again.
            activity.countdownSeconds = 0;
        } else {
            ToastUtils2.showLongToastRes(R.string.obtain_verify_code_succeed);
        }
    }

}
