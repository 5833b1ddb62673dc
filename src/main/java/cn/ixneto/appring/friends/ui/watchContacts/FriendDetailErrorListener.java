/*
 * Volley error callback for FriendDetailActivity that hides the progress indicator and shows the
 * network_exception toast without looking at the VolleyError, so every network failure produces
 * the same message.
 */
package cn.ixneto.appring.friends.ui.watchContacts;

import cn.ixneto.appring.R;
import cn.ixneto.appring.utils.ToastUtils2;

import com.android.volley.Response;
import com.android.volley.VolleyError;

class FriendDetailErrorListener implements Response.ErrorListener {
    final FriendDetailActivity activity;

    FriendDetailErrorListener(FriendDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        activity.dismissProgress();
        ToastUtils2.showShortToastRes(R.string.network_exception);
    }
}
