/*
 * Reports the result of a FamilyNumberUploader avatar upload started from RecordActivity. On
 * success it shows a confirmation toast and opens GuardianActivity. On failure it shows the
 * uploader's error text and finishes the activity.
 */
package cn.ixneto.appring.ui.avtivity.component.guardian;

import android.content.Intent;

import cn.ixneto.appring.R;
import cn.ixneto.appring.common.log.Logger;
import cn.ixneto.appring.ui.avtivity.component.left.GuardianActivity;
import cn.ixneto.appring.utils.FamilyNumberUploader;
import cn.ixneto.appring.utils.ToastUtils;

class AvatarUploadCallback implements FamilyNumberUploader.UploadCallback {

    final RecordActivity activity;

    AvatarUploadCallback(RecordActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResult(boolean success, String errors) {
        Logger.debug(RecordActivity.TAG, "onAvatar Response");
        if (success) {
            ToastUtils.showLongToastRes(R.string.upload_image_succeed_tip);
            Intent intent = new Intent(activity, GuardianActivity.class);
            // No intent flags are set, so a new GuardianActivity is started and RecordActivity
            // itself is not finished.
            activity.startActivity(intent);
        } else {
            ToastUtils.showLongToast(errors);
            activity.finish();
        }
    }
}
