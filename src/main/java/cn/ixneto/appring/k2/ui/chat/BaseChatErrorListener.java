/*
 * Volley error callback for a BaseChatActivity: on any network failure it dismisses the activity's
 * progress dialog and shows the long network-exception toast, without reading the VolleyError at
 * all.
 */
package cn.ixneto.appring.k2.ui.chat;

import cn.ixneto.appring.R;
import cn.ixneto.appring.utils.ToastUtils2;

import com.android.volley.Response;
import com.android.volley.VolleyError;

class BaseChatErrorListener implements Response.ErrorListener {
    final BaseChatActivity activity;

    BaseChatErrorListener(BaseChatActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        this.activity.dismissProgressDialog();
        ToastUtils2.showLongToastRes(R.string.network_exception);
    }
}
