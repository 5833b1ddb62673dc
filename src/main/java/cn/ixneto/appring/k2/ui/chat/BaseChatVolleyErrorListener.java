/*
 * Volley error callback that dismisses the BaseChatActivity progress dialog and shows the long
 * network-exception toast, the same steps BaseChatErrorListener takes; the error's details are not
 * read.
 */
package cn.ixneto.appring.k2.ui.chat;

import cn.ixneto.appring.R;
import cn.ixneto.appring.utils.ToastUtils2;

import com.android.volley.Response;
import com.android.volley.VolleyError;

class BaseChatVolleyErrorListener implements Response.ErrorListener {
    final BaseChatActivity activity;

    BaseChatVolleyErrorListener(BaseChatActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        this.activity.dismissProgressDialog();
        ToastUtils2.showLongToastRes(R.string.network_exception);
    }
}
