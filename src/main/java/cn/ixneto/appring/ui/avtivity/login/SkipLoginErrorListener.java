/*
 * On a network error, closes the loading dialog and still opens the main activity, finishing the
 * login screen so it does not stay behind it.
 */
package cn.ixneto.appring.ui.avtivity.login;

import android.content.Intent;

import cn.ixneto.appring.ui.avtivity.main.MainActivity;

import com.android.volley.Response;
import com.android.volley.VolleyError;

class SkipLoginErrorListener implements Response.ErrorListener {
    final LoginActivity activity;

    SkipLoginErrorListener(LoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onErrorResponse(VolleyError volleyError) {
        activity.dismissLoadingDialog();
        activity.startActivity(new Intent(activity, MainActivity.class));
        activity.finish();
    }
}
