/*
 * Shows the generic network-exception toast when Volley reports a failure for the
 * verification-message request. No progress dialog is dismissed, and the error itself is not
 * examined.
 */
package cn.ixneto.appring.k2.ui.notificationCenter;

import cn.ixneto.appring.R;
import cn.ixneto.appring.utils.ToastUtils2;

import com.android.volley.Response;
import com.android.volley.VolleyError;

class VerifyFriendErrorListener implements Response.ErrorListener {


    final VerifyFriendActivity verifyActivity;

    VerifyFriendErrorListener(VerifyFriendActivity verifyActivity) {
        this.verifyActivity = verifyActivity;
    }


    @Override
    public void onErrorResponse(VolleyError error) {
        ToastUtils2.showShortToastRes(R.string.network_exception);
    }
}
