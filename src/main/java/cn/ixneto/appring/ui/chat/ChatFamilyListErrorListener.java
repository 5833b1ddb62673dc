/*
 * Shows the short network-exception toast when a family list request fails; the activity reference
 * is kept, but nothing on the activity is changed.
 */
package cn.ixneto.appring.ui.chat;

import cn.ixneto.appring.R;
import cn.ixneto.appring.utils.ToastUtils2;

import com.android.volley.Response;
import com.android.volley.VolleyError;

class ChatFamilyListErrorListener implements Response.ErrorListener {

    final ChatFamilyListActivity activity;

    ChatFamilyListErrorListener(ChatFamilyListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        ToastUtils2.showShortToastRes(R.string.network_exception);
    }

}
