/*
 * Handles the server's reply to a password reset for ResetPassActivity. The loading dialog is
 * always closed first. A business error shows its message as a short toast and stops there.
 * Success saves the account and returns to LoginActivity.
 */
package cn.ixneto.appring.ui.avtivity.login;

import android.content.Intent;

import cn.ixneto.appring.R;
import cn.ixneto.appring.component.network.BaseResponseListener;
import cn.ixneto.appring.component.network.BusinessError;
import cn.ixneto.appring.utils.ToastUtils;

import org.json.JSONArray;
import org.json.JSONObject;

class ResetPassCallback extends BaseResponseListener {
    final ResetPassActivity activity;

    ResetPassCallback(ResetPassActivity resetPassActivity) {
        this.activity = resetPassActivity;
    }

    @Override
    protected void onBusinessResult(BusinessError error, JSONObject data, JSONArray list) {
        this.activity.dismissLoadingDialog();
        if (error != null) {
            ToastUtils.showShortToast(error.getMessage());
            return;
        }
        ToastUtils.showShortToastRes(R.string.reset_pass_succeed);
        this.activity.saveAccount();
        Intent intent = new Intent(this.activity, LoginActivity.class);
        // 67108864 is Intent.FLAG_ACTIVITY_CLEAR_TOP, so an existing LoginActivity in the task is
        // reused and the activities above it are closed.
        intent.setFlags(67108864);
        this.activity.startActivity(intent);
    }
}
