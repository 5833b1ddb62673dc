/*
 * Handles a failed login request at network level: closes the loading dialog, re-enables the login
 * button on the UI thread and shows a network-exception toast.
 */
package cn.ixneto.appring.ui.avtivity.login;

import cn.ixneto.appring.R;
import cn.ixneto.appring.utils.ToastUtils;

import com.android.volley.Response;
import com.android.volley.VolleyError;

class LoginErrorListener implements Response.ErrorListener {
    final LoginActivity activity;

    LoginErrorListener(LoginActivity activity) {
        this.activity = activity;
    }
    @Override
    public void onErrorResponse(VolleyError volleyError) {
        activity.dismissLoadingDialog();
        activity.runOnUiThread(new EnableLoginButtonOnErrorRunnable(this));
        ToastUtils.showLongToastRes(R.string.network_exception);
    }
}
