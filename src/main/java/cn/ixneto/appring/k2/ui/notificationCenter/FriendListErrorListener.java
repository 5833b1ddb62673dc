/*
 * Volley error callback for the friend-log list request made in loadFriendLogs; it only shows the
 * network-exception toast, so lastAddTime and the displayed list stay as they were for the next
 * attempt.
 */
package cn.ixneto.appring.k2.ui.notificationCenter;

import cn.ixneto.appring.R;
import cn.ixneto.appring.utils.ToastUtils2;

import com.android.volley.Response;
import com.android.volley.VolleyError;

class FriendListErrorListener implements Response.ErrorListener {
    private final VerifyFriendActivity activity;

    FriendListErrorListener(final VerifyFriendActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        ToastUtils2.showShortToastRes(R.string.network_exception);
    }
}
