/*
 * Handles Volley errors for the settings screen's update-mode request: any failure hides the
 * progress dialog and shows the network-exception toast, without touching the toggles or the
 * result.
 */
package cn.ixneto.appring.ui.activity.component.appstore;

import cn.ixneto.appring.R;
import cn.ixneto.appring.utils.ToastUtils2;

import com.android.volley.Response;
import com.android.volley.VolleyError;

class AppStoreSettingErrorListener implements Response.ErrorListener {
    final AppStoreSettingActivity activity;

    AppStoreSettingErrorListener(AppStoreSettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        activity.dismissProgress();
        ToastUtils2.showShortToastRes( R.string.network_exception);
    }
}
