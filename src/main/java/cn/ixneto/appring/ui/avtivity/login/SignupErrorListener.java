/*
 * Volley error listener for the signup request itself: it closes SignupActivity's loading dialog
 * and shows a long network-exception toast. Unlike the verify-code listeners, it leaves
 * countdownSeconds untouched.
 */
package cn.ixneto.appring.ui.avtivity.login;

import cn.ixneto.appring.R;
import cn.ixneto.appring.utils.ToastUtils;

import com.android.volley.Response;
import com.android.volley.VolleyError;

class SignupErrorListener implements Response.ErrorListener {
    final SignupActivity activity;

    SignupErrorListener(SignupActivity signupActivity) {
        this.activity = signupActivity;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        this.activity.dismissLoadingDialog();
        ToastUtils.showLongToastRes(R.string.network_exception);
    }
}
