/*
 * Volley error listener for the signup verification-code request. It closes the loading dialog,
 * shows a long network-exception toast and sets countdownSeconds to 0, so SignupCountdownTask ends
 * the countdown on its next run.
 */
package cn.ixneto.appring.ui.avtivity.login;

import cn.ixneto.appring.R;
import cn.ixneto.appring.utils.ToastUtils;

import com.android.volley.Response;
import com.android.volley.VolleyError;

class SignupVerifyErrorListener implements Response.ErrorListener {
    final SignupActivity activity;

    SignupVerifyErrorListener(SignupActivity signupActivity) {
        this.activity = signupActivity;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        this.activity.dismissLoadingDialog();
        ToastUtils.showLongToastRes(R.string.network_exception);
        this.activity.countdownSeconds = 0;
    }
}
