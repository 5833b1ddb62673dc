/*
 * Handles a failed Volley request from AddFriendByQRActivity by hiding the progress indicator and
 * showing a long network-error toast; the activity is not finished.
 */
package cn.ixneto.appring.friends.ui.watchContacts;

import cn.ixneto.appring.R;
import cn.ixneto.appring.utils.ToastUtils2;

import com.android.volley.Response;
import com.android.volley.VolleyError;

class QRAddFriendErrorListener implements Response.ErrorListener {
    final AddFriendByQRActivity activity;

    QRAddFriendErrorListener(AddFriendByQRActivity qRAddFriendActivity) {
        this.activity = qRAddFriendActivity;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        activity.dismissProgress();
        ToastUtils2.showLongToastRes( R.string.network_exception);
    }
}
