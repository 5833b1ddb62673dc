/*
 * Handles a failed Volley add-friend request for AddFriendActivity by hiding its progress
 * indicator and showing a short network-error toast, leaving the screen open.
 */
package cn.ixneto.appring.friends.ui.watchContacts;

import cn.ixneto.appring.R;
import cn.ixneto.appring.utils.ToastUtils2;

import com.android.volley.Response;
import com.android.volley.VolleyError;

class AddFriendErrorListener implements Response.ErrorListener {
    final AddFriendActivity activity;

    AddFriendErrorListener(AddFriendActivity addFriendActivity) {
        this.activity = addFriendActivity;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        activity.dismissProgress();
        ToastUtils2.showShortToastRes(R.string.network_exception);
    }
}
