/*
 * Runs on the UI thread for CameraPermissionConsumer2. It makes the activity's QR reader view
 * visible, then starts the camera preview through the view's camera manager.
 */
package cn.ixneto.appring.friends.ui.watchContacts;

import android.view.View;

class StartCameraRunnable implements Runnable {
    final CameraPermissionConsumer2 owner;

    StartCameraRunnable(CameraPermissionConsumer2 consumer) {
        this.owner = consumer;
    }

    @Override
    public void run() {
        owner.activity.qrCodeReaderView.setVisibility(View.VISIBLE);
        owner.activity.qrCodeReaderView.getCameraManager().startPreview();
    }
}
