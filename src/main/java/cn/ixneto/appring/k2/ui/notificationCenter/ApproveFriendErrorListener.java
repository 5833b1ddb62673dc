/*
 * Shows the generic network-exception toast when Volley reports a failure for the friend-approval
 * request, without reading the VolleyError.
 */
package cn.ixneto.appring.k2.ui.notificationCenter;

import cn.ixneto.appring.R;
import cn.ixneto.appring.utils.ToastUtils2;

import com.android.volley.Response;
import com.android.volley.VolleyError;

class ApproveFriendErrorListener implements Response.ErrorListener {

    final VerifyFriendActivity verifyActivity;

    ApproveFriendErrorListener(VerifyFriendActivity verifyActivity) {
        this.verifyActivity = verifyActivity;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        // No progress dialog is dismissed here.
        ToastUtils2.showShortToastRes(R.string.network_exception);
    }
}
