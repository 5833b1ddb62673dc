/*
 * Handles the server's reply to a password change. The progress dialog is closed in every case. A
 * business error is shown as a long toast carrying its message. On success, a confirmation is
 * shown, the saved password is overwritten with an empty string, and the login screen is opened.
 */
package cn.ixneto.appring.ui.activity.component.right;

import android.content.Intent;

import cn.ixneto.appring.R;
import cn.ixneto.appring.component.network.BaseJsonHandler;
import cn.ixneto.appring.component.network.BusinessError;
import cn.ixneto.appring.preferences.SessionPrefs;
import cn.ixneto.appring.ui.activity.login.LoginActivity;
import cn.ixneto.appring.utils.ToastUtils2;

import org.json.JSONArray;
import org.json.JSONObject;

class AlterPasswordResponse extends BaseJsonHandler {
    final AlterPasswdActivity activity;

    AlterPasswordResponse(AlterPasswdActivity activity) {
        this.activity = activity;
    }

    @Override
    protected void onResult(BusinessError error, JSONObject object, JSONArray others) {
        activity.dismissProgress();
        if (error != null) {
            ToastUtils2.showLongToast(error.getMessage());
        } else {
            ToastUtils2.showLongToastRes(R.string.alter_pass_succeed);
            SessionPrefs.setPassword("");
            Intent intent = new Intent(activity, LoginActivity.class);
            // CLEAR_TOP finishes any activities above an existing login screen in the task, so
            // going back does not return to this screen.
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            activity.startActivity(intent);
        }
    }
}
