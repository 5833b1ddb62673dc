/*
 * Handles a password-change request that failed at the network level. The progress dialog is
 * closed first so the screen is not left blocked, and then a long network-error toast is shown.
 */
package cn.ixneto.appring.ui.activity.component.right;

import cn.ixneto.appring.R;
import cn.ixneto.appring.utils.ToastUtils2;

import com.android.volley.Response;
import com.android.volley.VolleyError;

class AlterPasswordErrorListener implements Response.ErrorListener {
    final AlterPasswdActivity activity;

    AlterPasswordErrorListener(AlterPasswdActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onErrorResponse(VolleyError volleyError) {
        activity.dismissProgress();
        ToastUtils2.showLongToastRes(R.string.network_exception);
    }
}
