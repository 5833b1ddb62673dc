/*
 * Handles the server reply to adding a guardian in AddOrUpdateGuardianActivity. An error shows the
 * server's message and keeps the screen open. On success the result is set to OK, and then
 * outputImageUri decides the path: with no image it goes straight back to GuardianActivity,
 * otherwise it reads the new record id from the reply and starts the image upload, leaving the
 * progress indicator up.
 */
package cn.ixneto.appring.ui.activity.component.guardian;

import android.app.Activity;
import android.content.Intent;

import cn.ixneto.appring.R;
import cn.ixneto.appring.component.network.BusinessError;
import cn.ixneto.appring.component.network.TypedJsonHandler;
import cn.ixneto.appring.common.log.Logger;
import cn.ixneto.appring.ui.activity.component.left.GuardianActivity;
import cn.ixneto.appring.utils.ToastUtils2;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class AddOrUpdateAddSuccessHandler extends TypedJsonHandler {
    final AddOrUpdateGuardianActivity activity;

    AddOrUpdateAddSuccessHandler(AddOrUpdateGuardianActivity activity) {
        this.activity = activity;
    }

    @Override
    protected void onTypedResult(BusinessError error, JSONObject response, JSONArray data, Object entity, List items) {
        if (error != null) {
            activity.dismissProgress();
            ToastUtils2.showLongToast(error.getMessage());
        } else {
            // RESULT_OK is set before branching, so both the no-image and the image path report
            // success to the caller.
            activity.setResult(Activity.RESULT_OK);
            ToastUtils2.showLongToastRes(R.string.add_guardian_succeed);
            // Progress is dismissed only on this path; on the image path it stays up across the
            // upload call.
            if (activity.outputImageUri == null) {
                activity.dismissProgress();
                Intent intent = new Intent(activity, GuardianActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                activity.startActivity(intent);
            } else {
                Logger.info(activity.TAG, "response:" + response);
                try {
                    // The new record id is the "Data" string of the reply and is stored on the
                    // activity before uploadImageAndParse is called.
                    activity.familyNumId = response.getString("Data");
                    Logger.info(activity.TAG, "mBackGuardianId:" + activity.familyNumId);
                    activity.uploadImageAndParse();
                } catch (JSONException e) {
                    // A reply without a "Data" key ends here: progress is dismissed and no upload
                    // starts.
                    activity.dismissProgress();
                    e.printStackTrace();
                }
            }
        }
    }
}
