/*
 * Handles a failed ad-status request by hiding the progress dialog and showing a network-error
 * toast; unlike MainErrorListener it does not log out, leaving navigation to the rest of the
 * splash flow.
 */
package cn.ixneto.appring.ui.activity.main;

import cn.ixneto.appring.R;
import cn.ixneto.appring.utils.ToastUtils2;

import com.android.volley.Response;
import com.android.volley.VolleyError;

class SplashErrorListener implements Response.ErrorListener {

    final SplashActivity activity;

    SplashErrorListener(SplashActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onErrorResponse(VolleyError volleyError) {
        activity.dismissProgress();
        ToastUtils2.showLongToastRes(R.string.network_exception);
    }

}
