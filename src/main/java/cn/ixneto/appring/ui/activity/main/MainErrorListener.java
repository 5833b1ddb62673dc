/*
 * Handles a failed network request on the main screen: it hides the progress dialog, shows a
 * network-error toast and then calls the activity's logoutToLogin.
 */
package cn.ixneto.appring.ui.activity.main;

import cn.ixneto.appring.R;
import cn.ixneto.appring.utils.ToastUtils2;

import com.android.volley.Response;
import com.android.volley.VolleyError;

class MainErrorListener implements Response.ErrorListener {

    final MainActivity activity;

    MainErrorListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onErrorResponse(VolleyError volleyError) {
        activity.dismissProgressDialog();
        ToastUtils2.showLongToastRes(R.string.network_exception);
        activity.logoutToLogin();
    }
}
