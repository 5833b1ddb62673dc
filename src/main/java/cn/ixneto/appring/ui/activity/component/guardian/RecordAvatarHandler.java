/*
 * Receives the family image upload outcome for RecordActivity and closes the flow with long
 * toasts; progress is hidden before either branch so neither path leaves it showing.
 */
package cn.ixneto.appring.ui.activity.component.guardian;

import android.content.Intent;

import cn.ixneto.appring.R;
import cn.ixneto.appring.common.log.Logger;
import cn.ixneto.appring.ui.activity.component.left.GuardianActivity;
import cn.ixneto.appring.utils.FamilyImageUploader;
import cn.ixneto.appring.utils.ToastUtils2;

/**
 * Avatar upload result. Success returns to GuardianActivity, clearing the activities above it.
 * Failure shows the uploader's message and finishes.
 */
class RecordAvatarHandler implements FamilyImageUploader.UploadCallback {

    final RecordActivity activity;

    RecordAvatarHandler(RecordActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResult(boolean result, String msg) {
        Logger.info(RecordActivity.TAG, "onAvatar Response");
        activity.dismissProgress();
        if (result) {
            ToastUtils2.showLongToastRes(R.string.upload_image_succeed_tip);
            Intent intent = new Intent(activity, GuardianActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            // This activity is not finished here; if a GuardianActivity is already in the task,
            // CLEAR_TOP removes it along with the others above.
            activity.startActivity(intent);
        } else {
            ToastUtils2.showLongToast(msg);
            activity.finish();
        }
    }
}
