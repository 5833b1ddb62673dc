/*
 * Handles a network failure of the verify-code request: closes the progress dialog, shows the
 * network-exception toast and zeroes countdownSeconds. CountdownHandler's next tick then ends the
 * countdown, as after a business error in ResetPassCodeCallback.
 */
package cn.ixneto.appring.ui.activity.login;

import cn.ixneto.appring.R;
import cn.ixneto.appring.utils.ToastUtils2;

import com.android.volley.Response;
import com.android.volley.VolleyError;

final class ResetPassCodeErrorListener implements Response.ErrorListener {

    final ResetPassActivity activity;

    /*package*/ResetPassCodeErrorListener(ResetPassActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        activity.dismissProgress();
        ToastUtils2.showLongToastRes(R.string.network_exception);
        activity.countdownSeconds = 0;
    }
}
