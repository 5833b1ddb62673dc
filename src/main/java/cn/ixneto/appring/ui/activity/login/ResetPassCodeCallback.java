/*
 * Handles the verify-code reply on the reset screen. An error zeroes countdownSeconds and shows
 * the server message. Success sets verifyInProgress and confirms that the code was sent.
 */
package cn.ixneto.appring.ui.activity.login;

import cn.ixneto.appring.R;
import cn.ixneto.appring.component.network.BaseDecryptedHandler;
import cn.ixneto.appring.component.network.BusinessError;
import cn.ixneto.appring.component.network.SecureRequestParams;
import cn.ixneto.appring.utils.ToastUtils2;

import org.json.JSONArray;
import org.json.JSONObject;

/**
* Callback for the verify code request.
*/
final class ResetPassCodeCallback extends BaseDecryptedHandler {

    final ResetPassActivity activity;

    /*package*/ ResetPassCodeCallback(ResetPassActivity activity, SecureRequestParams params) {
        super(params);
        this.activity = activity;
    }

    @Override
    protected void onResult(BusinessError error, JSONObject response, JSONArray array) {
        activity.dismissProgress();
        if (error != null) {
            // At zero, a CountdownHandler tick decrements the count to -1, which takes the branch
            // that cancels the timer and re-enables the code button.
            activity.countdownSeconds = 0;
            ToastUtils2.showLongToast(error.getMessage());
        } else {
            activity.verifyInProgress = true;
            ToastUtils2.showLongToastRes(R.string.obtain_verify_code_succeed);
        }
    }
}
