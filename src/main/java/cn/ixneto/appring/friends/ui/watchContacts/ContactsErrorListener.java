/*
 * Volley error listener for ContactsActivity: on any network error it dismisses the activity's
 * progress dialog and shows a short network-exception toast.
 */
package cn.ixneto.appring.friends.ui.watchContacts;

import cn.ixneto.appring.R;
import cn.ixneto.appring.utils.ToastUtils2;

import com.android.volley.Response;
import com.android.volley.VolleyError;

class ContactsErrorListener implements Response.ErrorListener {
   final ContactsActivity activity;
   ContactsErrorListener(ContactsActivity activity) {
      this.activity= activity;
   }
   @Override public void onErrorResponse(VolleyError error)
   {
      activity.dismissProgress();
      ToastUtils2.showShortToastRes(R.string.network_exception);
   }
}
