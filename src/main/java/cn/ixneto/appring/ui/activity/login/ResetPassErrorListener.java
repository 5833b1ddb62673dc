/*
 * Handles a network failure of the reset-password request: closes the progress dialog and shows a
 * short network-exception toast. Unlike ResetPassCodeErrorListener, it leaves the countdown state
 * alone.
 */
package cn.ixneto.appring.ui.activity.login;

import cn.ixneto.appring.R;
import cn.ixneto.appring.utils.ToastUtils2;

import com.android.volley.Response;
import com.android.volley.VolleyError;

final class ResetPassErrorListener implements Response.ErrorListener {

    final ResetPassActivity activity;

    /*package*/ ResetPassErrorListener(ResetPassActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        activity.dismissProgress();
        ToastUtils2.showShortToastRes(R.string.network_exception);
    }

}
