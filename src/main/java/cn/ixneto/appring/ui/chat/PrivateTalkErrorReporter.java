/*
 * Volley error listener for private chat requests that reports any failure with the generic
 * network-exception toast.
 */
package cn.ixneto.appring.ui.chat;

import cn.ixneto.appring.R;
import cn.ixneto.appring.utils.ToastUtils2;

import com.android.volley.Response;
import com.android.volley.VolleyError;

class PrivateTalkErrorReporter implements Response.ErrorListener {
    final PrivateTalkActivity activity;

    PrivateTalkErrorReporter(PrivateTalkActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onErrorResponse(VolleyError volleyError) {
        ToastUtils2.showShortToastRes(R.string.network_exception);
    }
}
