/*
 * Volley failure handler for WatchSettingsActivity that closes the progress dialog and shows the
 * generic network-error message as a short toast, changing no other screen state.
 */
package cn.ixneto.appring.k2.ui.settings;

import cn.ixneto.appring.R;
import cn.ixneto.appring.utils.ToastUtils2;

import com.android.volley.Response;
import com.android.volley.VolleyError;

class WatchSettingsErrorCallback implements Response.ErrorListener {

    final WatchSettingsActivity activity;

    WatchSettingsErrorCallback(WatchSettingsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        activity.dismissProgressDialog();
        ToastUtils2.showShortToastRes(R.string.network_exception);
    }
}
