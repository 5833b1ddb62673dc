/*
 * Volley error callback for the private chat-list fetch: it only shows the short network-exception
 * toast, through ToastUtils rather than ToastUtils2.
 */
package cn.ixneto.appring.k2.ui.chat;

import cn.ixneto.appring.R;
import cn.ixneto.appring.utils.ToastUtils;

import com.android.volley.Response;
import com.android.volley.VolleyError;

class PrivateTalkErrorListener implements Response.ErrorListener {
    final PrivateTalkActivity activity;

    PrivateTalkErrorListener(PrivateTalkActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        ToastUtils.showShortToastRes(R.string.network_exception);
    }
}
