/*
 * Network-failure handler for Wi-Fi list requests: it dismisses progress and shows a short
 * network-error toast, leaving wifiBeans and the shown items unchanged.
 */
package cn.ixneto.appring.k2.ui.settings;

import cn.ixneto.appring.R;
import cn.ixneto.appring.utils.ToastUtils2;

import com.android.volley.VolleyError;

class WatchWifiErrorListener implements com.android.volley.Response.ErrorListener {
    private final WatchWifiActivity activity;

    WatchWifiErrorListener(WatchWifiActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        activity.dismissProgress();
        ToastUtils2.showShortToastRes(R.string.network_exception);
    }
}
