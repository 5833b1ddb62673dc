/*
 * Network-failure callback for the friend-approval request sent by
 * VerifyFriendActivity.approveFriend; any Volley error only shows the generic network-exception
 * toast, whatever its type.
 */
package cn.ixneto.appring.k2.ui.notificationCenter;

import cn.ixneto.appring.R;
import cn.ixneto.appring.utils.ToastUtils2;

import com.android.volley.Response;
import com.android.volley.VolleyError;

class ApproveErrorListener implements Response.ErrorListener {
    private final VerifyFriendActivity activity;

    ApproveErrorListener(final VerifyFriendActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        ToastUtils2.showShortToastRes(R.string.network_exception);
    }
}
