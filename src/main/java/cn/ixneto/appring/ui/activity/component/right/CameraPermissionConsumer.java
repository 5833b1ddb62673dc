package cn.ixneto.appring.ui.activity.component.right;

import android.content.Intent;

import cn.ixneto.appring.R;
import cn.ixneto.appring.ui.activity.login.LoginActivity;
import cn.ixneto.appring.utils.ToastUtils2;

import io.reactivex.functions.Consumer;

// Shows the scanner once camera permission is granted; otherwise leaves the screen.
class CameraPermissionConsumer implements Consumer<Boolean> {

    final ScanQRCodeActivity activity;

    CameraPermissionConsumer(ScanQRCodeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void accept(Boolean result) throws Exception {
        // A null result throws when it is unboxed.
        if (result.booleanValue()) {
            // View changes are posted to the UI thread, since accept may run off it.
            this.activity.runOnUiThread(new ShowCameraRunnable(this));
            return;
        }
        ToastUtils2.showShortToast(this.activity.getString(R.string.tip_permission_camera));
        // Login opens only when startLoginOnExit is set. The scanner finishes in both cases.
        if (this.activity.startLoginOnExit) {
            this.activity.startActivity(new Intent(this.activity, LoginActivity.class));
        }
        this.activity.finish();
    }
}
