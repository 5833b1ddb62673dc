/*
 * Volley error handler for AddOrEditWatchWifiActivity. It first hides the progress dialog so the
 * screen is usable again. Then it shows the generic network-exception toast, and the activity
 * stays open for another try.
 */
package cn.ixneto.appring.k2.ui.settings;

import cn.ixneto.appring.R;
import cn.ixneto.appring.utils.ToastUtils2;

import com.android.volley.Response;
import com.android.volley.VolleyError;

class WatchWifiErrorListener2 implements Response.ErrorListener {
    final AddOrEditWatchWifiActivity activity;

    WatchWifiErrorListener2(AddOrEditWatchWifiActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        activity.dismissProgressDialog();
        ToastUtils2.showShortToastRes(R.string.network_exception);
    }
}
