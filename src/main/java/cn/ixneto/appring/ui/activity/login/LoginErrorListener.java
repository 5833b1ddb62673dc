/*
 * On a network failure of the login request, closes the progress dialog, re-enables the login
 * button and shows the network-exception toast.
 */
package cn.ixneto.appring.ui.activity.login;

import cn.ixneto.appring.R;
import cn.ixneto.appring.utils.ToastUtils2;

import com.android.volley.Response;
import com.android.volley.VolleyError;

/**
* Listener that handles network errors of the login request.
*/
final class LoginErrorListener implements Response.ErrorListener {

    final LoginActivity activity;

    /*package*/
    LoginErrorListener(LoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        activity.dismissProgress();

        // Posted through runOnUiThread so the button change runs on the main thread, whichever
        // thread delivers the error.
        activity.runOnUiThread(new EnableSendButtonRunnable(this));
        ToastUtils2.showLongToastRes(R.string.network_exception);

    }

}
