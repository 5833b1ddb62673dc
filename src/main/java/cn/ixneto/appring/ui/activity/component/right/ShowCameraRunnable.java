/*
 * Makes the QR reader view visible and then starts its camera preview. It reaches the activity
 * through the permission consumer, which posts this runnable onto the UI thread.
 */
package cn.ixneto.appring.ui.activity.component.right;

import android.view.View;

class ShowCameraRunnable implements Runnable {

    final CameraPermissionConsumer consumer;

    ShowCameraRunnable(CameraPermissionConsumer consumer) {
        this.consumer = consumer;
    }

    @Override
    public void run() {
        this.consumer.activity.qrReaderView.setVisibility(View.VISIBLE);
        this.consumer.activity.qrReaderView.getCameraManager().startPreview();
    }
}
