/*
 * Handles a failed friend list request for ContactsActivity by dismissing the progress indicator
 * and showing a short network error toast; the current friend list is left as it is.
 */
package cn.ixneto.appring.friends.ui.watchContacts;

import cn.ixneto.appring.R;
import cn.ixneto.appring.utils.ToastUtils2;

import com.android.volley.Response;
import com.android.volley.VolleyError;

class FriendListErrorListener implements Response.ErrorListener{
    final ContactsActivity activity;

    FriendListErrorListener(ContactsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        activity.dismissProgress();
        ToastUtils2.showShortToastRes(R.string.network_exception);
    }
}
