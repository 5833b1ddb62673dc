/*
 * Network-failure handler for call-charge requests that show progress: it dismisses progress and
 * shows a short network-error toast, leaving the screen state as it was.
 */
package cn.ixneto.appring.k2.ui.settings;

import cn.ixneto.appring.R;
import cn.ixneto.appring.utils.ToastUtils2;

import com.android.volley.VolleyError;

class CallChargeErrorListener implements com.android.volley.Response.ErrorListener {
    private final CallChargeActivity activity;

    CallChargeErrorListener(CallChargeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        activity.dismissProgress();
        ToastUtils2.showShortToastRes(R.string.network_exception);
    }
}
