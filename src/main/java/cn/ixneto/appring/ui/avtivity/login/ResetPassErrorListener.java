/*
 * Volley error listener for the reset-password request: it closes the loading dialog and shows a
 * short network-exception toast, whatever the VolleyError holds.
 */
package cn.ixneto.appring.ui.avtivity.login;

import cn.ixneto.appring.R;
import cn.ixneto.appring.utils.ToastUtils;

import com.android.volley.Response;
import com.android.volley.VolleyError;

class ResetPassErrorListener implements Response.ErrorListener {
    final ResetPassActivity activity;

    ResetPassErrorListener(ResetPassActivity resetPassActivity) {
        this.activity = resetPassActivity;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        this.activity.dismissLoadingDialog();
        ToastUtils.showShortToastRes(R.string.network_exception);
    }
}
