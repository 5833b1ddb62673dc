/*
 * Volley error listener for the reset-password verification-code request. It closes the loading
 * dialog, shows a long network-exception toast and sets countdownSeconds to 0, just as
 * ResetPassVerifyCodeCallback does for a business error.
 */
package cn.ixneto.appring.ui.avtivity.login;

import cn.ixneto.appring.R;
import cn.ixneto.appring.utils.ToastUtils;

import com.android.volley.Response;
import com.android.volley.VolleyError;

class ResetPassVerifyErrorListener implements Response.ErrorListener {
    final ResetPassActivity activity;

    ResetPassVerifyErrorListener(ResetPassActivity resetPassActivity) {
        this.activity = resetPassActivity;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        this.activity.dismissLoadingDialog();
        ToastUtils.showLongToastRes(R.string.network_exception);
        this.activity.countdownSeconds = 0;
    }
}
