/*
 * Volley error listener that closes the login activity's progress dialog and shows the
 * network-exception toast. Unlike LoginErrorListener, it does not re-enable the login button.
 */
package cn.ixneto.appring.ui.activity.login;

import cn.ixneto.appring.R;
import cn.ixneto.appring.utils.ToastUtils2;

import com.android.volley.Response;
import com.android.volley.VolleyError;

/**
* Listener that handles network errors.
*/
final class LoginNetworkErrorListener implements Response.ErrorListener {

    final LoginActivity activity;

    /*package*/
    LoginNetworkErrorListener(LoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        activity.dismissProgress();
        ToastUtils2.showLongToastRes(R.string.network_exception);
    }

}
