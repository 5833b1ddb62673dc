/*
 * Volley error handler that shows the generic network-exception toast for every request failure,
 * whatever the VolleyError holds. It does not touch any dialog or view, so the screen stays as it
 * was when the request failed.
 */
package cn.ixneto.appring.k2.ui.settings;

import cn.ixneto.appring.R;
import cn.ixneto.appring.utils.ToastUtils2;

import com.android.volley.Response;
import com.android.volley.VolleyError;

class CallChargeToastErrorListener implements Response.ErrorListener {
    final CallChargeActivity activity;

    CallChargeToastErrorListener(CallChargeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        ToastUtils2.showShortToastRes(R.string.network_exception);
    }
}
