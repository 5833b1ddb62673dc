/*
 * Receives the outcome of a family image upload started from AddOrDeleteRecordActivity and ends
 * that screen's flow by either going back to GuardianActivity or closing the activity.
 */
package cn.ixneto.appring.ui.activity.component.guardian;

import android.content.Intent;

import cn.ixneto.appring.R;
import cn.ixneto.appring.common.log.Logger;
import cn.ixneto.appring.ui.activity.component.left.GuardianActivity;
import cn.ixneto.appring.utils.FamilyImageUploader;
import cn.ixneto.appring.utils.ToastUtils2;

/**
 * Avatar upload result. On success it returns to GuardianActivity, clearing the activities above
 * it.
 */
class AddOrDeleteAvatarHandler implements FamilyImageUploader.UploadCallback {

    final AddOrDeleteRecordActivity activity;

    AddOrDeleteAvatarHandler(AddOrDeleteRecordActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResult(boolean result, String msg) {
        Logger.info(AddOrDeleteRecordActivity.TAG, "onAvatar Response");
        // Progress is hidden before branching, so neither outcome leaves the indicator on screen.
        activity.dismissProgress();
        if (result) {
            ToastUtils2.showShortToastRes(R.string.upload_image_succeed_tip);
            Intent intent = new Intent(activity, GuardianActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            activity.startActivity(intent);
        } else {
            // On failure the uploader's own message is shown instead of a fixed string, and only
            // this activity is finished.
            ToastUtils2.showShortToast(msg);
            activity.finish();
        }
    }
}
