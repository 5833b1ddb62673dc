/*
 * Handles a network failure of the verify-code request: it hides progress, shows a generic
 * network-error toast and zeroes the countdown so CountdownTimerTask ends it on its next run and
 * re-enables the button.
 */
package cn.ixneto.appring.ui.activity.login;

import cn.ixneto.appring.R;
import cn.ixneto.appring.utils.ToastUtils2;

import com.android.volley.Response;
import com.android.volley.VolleyError;

class SignupErrorListener2 implements Response.ErrorListener {

    final SignupActivity activity;

    SignupErrorListener2(SignupActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onErrorResponse(VolleyError volleyError) {
        activity.dismissProgress();
        ToastUtils2.showLongToastRes(R.string.network_exception);
        activity.countdownSeconds = 0;
    }

}
