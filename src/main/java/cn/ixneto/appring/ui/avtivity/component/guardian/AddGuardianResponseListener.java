/*
 * Handles the server reply to the add-guardian request. A business error closes the loading dialog
 * and shows the server message. On success the activity result is set to OK. With no avatar
 * picked, the dialog closes and the guardian list is brought forward. With an avatar pending, the
 * new record id is read from the reply's Data field into the activity before the avatar upload
 * starts.
 */
package cn.ixneto.appring.ui.avtivity.component.guardian;

import android.app.Activity;
import android.content.Intent;

import cn.ixneto.appring.R;
import cn.ixneto.appring.common.log.Logger;
import cn.ixneto.appring.component.network.BusinessError;
import cn.ixneto.appring.component.network.TypedResponseListener;
import cn.ixneto.appring.ui.avtivity.component.left.GuardianActivity;
import cn.ixneto.appring.utils.ToastUtils;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class AddGuardianResponseListener extends TypedResponseListener {

    final AddOrUpdateGuardianActivity activity;

    AddGuardianResponseListener(AddOrUpdateGuardianActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    protected void onSuccess(BusinessError error, JSONObject response,
                             JSONArray array, Object object, List beanList) {
        if (error != null) {
            activity.dismissLoadingDialog();
            ToastUtils.showLongToast(error.getMessage());
        } else {
            // This is set before either branch, so the caller sees RESULT_OK even if the later
            // avatar upload fails.
            activity.setResult(Activity.RESULT_OK);
            ToastUtils.showLongToastRes(R.string.add_guardian_succeed);
            if (activity.imageUri == null) {
                activity.dismissLoadingDialog();
                Intent intent = new Intent(activity, GuardianActivity.class);
                // CLEAR_TOP reuses a GuardianActivity already in the task and closes the screens
                // above it.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                activity.startActivity(intent);
            } else {
                Logger.debug(AddOrUpdateGuardianActivity.TAG, "response:" + response);
                try {
                    // familyNumId is stored before uploadGuardianAvatar is called. If the Data key
                    // is missing, a JSONException skips the upload.
                    activity.familyNumId = response.getString("Data");
                    Logger.debug(AddOrUpdateGuardianActivity.TAG, "mBackGuardianId:" + activity.familyNumId);
                    activity.uploadGuardianAvatar();
                } catch (JSONException e) {
                    // The upload is skipped here, so the dialog must be closed in this branch.
                    activity.dismissLoadingDialog();
                    e.printStackTrace();
                }
            }
        }
    }
}
