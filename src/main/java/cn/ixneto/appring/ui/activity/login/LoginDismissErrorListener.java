/*
 * Volley error listener that only closes the login activity's progress dialog. The VolleyError is
 * not examined, and no message is shown to the user.
 */
package cn.ixneto.appring.ui.activity.login;

import com.android.volley.Response;
import com.android.volley.VolleyError;

/**
* Listener that handles network errors.
*/
final class LoginDismissErrorListener implements Response.ErrorListener {

    final LoginActivity activity;

    /*package*/
    LoginDismissErrorListener(LoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        activity.dismissProgress();
    }
}
