/*
 * Handles the reset-password reply for ResetPassActivity. After the progress dialog closes, a
 * business error is shown as a short toast. Success shows a confirmation, calls
 * saveAccountAndPassword and returns to LoginActivity.
 */
package cn.ixneto.appring.ui.activity.login;

import android.content.Intent;

import cn.ixneto.appring.R;
import cn.ixneto.appring.component.network.BaseDecryptedHandler;
import cn.ixneto.appring.component.network.BusinessError;
import cn.ixneto.appring.component.network.SecureRequestParams;
import cn.ixneto.appring.utils.ToastUtils2;

import org.json.JSONArray;
import org.json.JSONObject;

/**
* Callback when reset password.
*/
final class ResetPassCallback extends BaseDecryptedHandler {

    final ResetPassActivity activity;

    /*package*/ ResetPassCallback(ResetPassActivity activity, SecureRequestParams params) {
        super(params);
        this.activity = activity;
    }

    @Override
    protected void onResult(BusinessError error, JSONObject response, JSONArray array) {
        activity.dismissProgress();
        if (error != null) {
            ToastUtils2.showShortToast(error.getMessage());
        } else {
            ToastUtils2.showShortToastRes(R.string.reset_pass_succeed);
            activity.saveAccountAndPassword();

            Intent intent = new Intent(activity, LoginActivity.class);
            // If a LoginActivity is already in the task, CLEAR_TOP closes the activities above it,
            // this reset screen among them, and brings it forward.
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            activity.startActivity(intent);
        }
    }
}
