/*
 * Volley error listener for private chat requests that shows the generic network-exception toast
 * for every transport failure.
 */
package cn.ixneto.appring.ui.chat;

import cn.ixneto.appring.R;
import cn.ixneto.appring.utils.ToastUtils2;

import com.android.volley.Response;
import com.android.volley.VolleyError;

class PrivateTalkErrorListener implements Response.ErrorListener {
    final PrivateTalkActivity activity;

    PrivateTalkErrorListener(PrivateTalkActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        ToastUtils2.showShortToastRes(R.string.network_exception);
    }
}
