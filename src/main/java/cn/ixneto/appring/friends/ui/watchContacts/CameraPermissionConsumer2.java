/*
 * Receives the camera-permission result for AddFriendByQRActivity. When permission is granted, it
 * posts StartCameraRunnable to the UI thread to show the QR reader and start the preview; when it
 * is denied, it shows a tip and closes the activity.
 */
package cn.ixneto.appring.friends.ui.watchContacts;

import cn.ixneto.appring.R;
import cn.ixneto.appring.utils.ToastUtils2;

import io.reactivex.functions.Consumer;

class CameraPermissionConsumer2 implements Consumer<Boolean> {
    final AddFriendByQRActivity activity;

    CameraPermissionConsumer2(AddFriendByQRActivity addFriendByQRActivity) {
        this.activity = addFriendByQRActivity;
    }

    @Override
    public void accept(Boolean hasPermission) throws Exception {
        if (hasPermission) {
            activity.runOnUiThread(new StartCameraRunnable(this));
        } else {
            ToastUtils2.showShortToast(activity.getString(R.string.tip_permission_camera));
            activity.finish();
        }
    }
}
