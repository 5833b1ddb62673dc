/*
 * Network-failure handler for call-charge requests that show no progress: it only shows a short
 * network-error toast and does not call dismissProgress or change other screen state.
 */
package cn.ixneto.appring.k2.ui.settings;

import cn.ixneto.appring.R;
import cn.ixneto.appring.utils.ToastUtils2;

import com.android.volley.VolleyError;

class CallChargeSilentErrorListener implements com.android.volley.Response.ErrorListener {
    private final CallChargeActivity activity;

    CallChargeSilentErrorListener(CallChargeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        ToastUtils2.showShortToastRes(R.string.network_exception);
    }
}
