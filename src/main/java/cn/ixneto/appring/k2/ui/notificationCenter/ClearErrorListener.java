/*
 * Volley error callback for the delete request from VerifyFriendActivity.deleteFriendLogs; it only
 * shows the network-exception toast and leaves the list and the clear button as they were.
 */
package cn.ixneto.appring.k2.ui.notificationCenter;

import cn.ixneto.appring.R;
import cn.ixneto.appring.utils.ToastUtils2;

import com.android.volley.Response;
import com.android.volley.VolleyError;

class ClearErrorListener implements Response.ErrorListener {
    private final VerifyFriendActivity activity;

    ClearErrorListener(final VerifyFriendActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        ToastUtils2.showShortToastRes(R.string.network_exception);
    }
}
