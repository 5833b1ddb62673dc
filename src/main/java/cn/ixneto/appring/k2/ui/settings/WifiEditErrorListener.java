/*
 * Volley error handler for AddOrEditWatchWifiActivity that dismisses its progress indicator and
 * then shows a short generic network-exception toast, leaving the form open for another attempt.
 */
package cn.ixneto.appring.k2.ui.settings;

import cn.ixneto.appring.R;
import cn.ixneto.appring.utils.ToastUtils2;

import com.android.volley.Response;
import com.android.volley.VolleyError;

class WifiEditErrorListener implements Response.ErrorListener {

    final AddOrEditWatchWifiActivity activity;

    WifiEditErrorListener(AddOrEditWatchWifiActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        activity.dismissProgress();
        ToastUtils2.showShortToastRes(R.string.network_exception);
    }
}
