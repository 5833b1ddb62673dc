/*
 * Handles the server reply to updating a guardian in AddOrUpdateGuardianActivity. Progress is
 * always hidden first; then either the server's error message is shown and the user stays on the
 * screen, or the update is confirmed and GuardianActivity is brought back.
 */
package cn.ixneto.appring.ui.activity.component.guardian;

import android.content.Intent;

import cn.ixneto.appring.R;
import cn.ixneto.appring.component.network.BaseJsonHandler;
import cn.ixneto.appring.component.network.BusinessError;
import cn.ixneto.appring.ui.activity.component.left.GuardianActivity;
import cn.ixneto.appring.utils.ToastUtils2;

import org.json.JSONArray;
import org.json.JSONObject;

class AddOrUpdateUpdateSuccessHandler extends BaseJsonHandler {
    final AddOrUpdateGuardianActivity activity;

    AddOrUpdateUpdateSuccessHandler(AddOrUpdateGuardianActivity activity) {
        this.activity = activity;
    }

    @Override
    protected void onResult(BusinessError error, JSONObject response, JSONArray data) {
        activity.dismissProgress();
        if (error != null) {

            ToastUtils2.showLongToast(error.getMessage());

        } else {
            ToastUtils2.showLongToastRes(R.string.update_guardian_info_succeed);
            Intent intent = new Intent(activity, GuardianActivity.class);
            // CLEAR_TOP removes any activities above an existing GuardianActivity in the task,
            // this one included.
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            activity.startActivity(intent);
        }
    }
}
