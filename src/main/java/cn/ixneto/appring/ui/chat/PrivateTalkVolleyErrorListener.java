/*
 * Volley error listener for private chat requests that answers any failure with the generic
 * network-exception toast.
 */
package cn.ixneto.appring.ui.chat;

import cn.ixneto.appring.R;
import cn.ixneto.appring.utils.ToastUtils2;

import com.android.volley.Response;
import com.android.volley.VolleyError;

class PrivateTalkVolleyErrorListener implements Response.ErrorListener {
    final PrivateTalkActivity activity;

    PrivateTalkVolleyErrorListener(PrivateTalkActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        ToastUtils2.showShortToastRes(R.string.network_exception);
    }
}
