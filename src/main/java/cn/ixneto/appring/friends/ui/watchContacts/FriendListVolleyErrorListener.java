/*
 * Volley error callback for FriendListActivity that closes the progress dialog and shows the
 * network_exception toast; the VolleyError is ignored, so all failures give one message.
 */
package cn.ixneto.appring.friends.ui.watchContacts;

import cn.ixneto.appring.R;
import cn.ixneto.appring.utils.ToastUtils2;

import com.android.volley.Response;
import com.android.volley.VolleyError;

class FriendListVolleyErrorListener implements Response.ErrorListener {
    final FriendListActivity activity;

    FriendListVolleyErrorListener(FriendListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        activity.dismissProgressDialog();
        ToastUtils2.showShortToastRes(R.string.network_exception);
    }
}
