/*
 * Handles a Volley transport failure for AddOrEditWatchWifiActivity by closing its progress
 * indicator and then showing a short generic network-error toast, leaving the screen open.
 */
package cn.ixneto.appring.k2.ui.settings;

import cn.ixneto.appring.R;
import cn.ixneto.appring.utils.ToastUtils2;

import com.android.volley.Response;
import com.android.volley.VolleyError;

class AddWifiErrorListener implements Response.ErrorListener {

    final AddOrEditWatchWifiActivity activity;

    AddWifiErrorListener(AddOrEditWatchWifiActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        activity.dismissProgress();
        ToastUtils2.showShortToastRes(R.string.network_exception);
    }
}
