/*
 * Volley error listener for private chat requests that shows the generic network-exception toast
 * whatever the failure.
 */
package cn.ixneto.appring.ui.chat;

import cn.ixneto.appring.R;
import cn.ixneto.appring.utils.ToastUtils2;

import com.android.volley.Response;
import com.android.volley.VolleyError;

class PrivateTalkVolleyErrorHandler implements Response.ErrorListener {
    final PrivateTalkActivity activity;

    PrivateTalkVolleyErrorHandler(PrivateTalkActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        ToastUtils2.showShortToastRes(R.string.network_exception);
    }
}
