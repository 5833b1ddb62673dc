/*
 * Volley error callback for the push-flag update. It first closes the loading dialog opened in
 * updatePushFlag, then shows the network-exception toast, and it sets no activity result.
 */
package cn.ixneto.appring.k2.ui.notificationCenter;

import cn.ixneto.appring.R;
import cn.ixneto.appring.utils.ToastUtils2;

import com.android.volley.Response;
import com.android.volley.VolleyError;

class UpdatePushFlagErrorListener implements Response.ErrorListener {
    private final NotifyCenterActivity activity;

    UpdatePushFlagErrorListener(final NotifyCenterActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        activity.dismissProgress();
        ToastUtils2.showShortToastRes(R.string.network_exception);
    }
}
