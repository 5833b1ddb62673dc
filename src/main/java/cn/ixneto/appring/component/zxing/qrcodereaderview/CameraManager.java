package cn.ixneto.appring.component.zxing.qrcodereaderview;

import android.hardware.Camera;
import android.view.SurfaceHolder;

import java.io.IOException;

/**
 * Owns the back camera for a QRCodeReaderView; preview calls before the camera is open do nothing.
 */
public class CameraManager {

    private Camera camera;
    private Camera.PreviewCallback previewCallback;

    boolean openDriver(SurfaceHolder holder) {
        try {
            if (camera == null) {
                camera = Camera.open();
            }
            if (camera == null) {
                return false;
            }
            camera.setDisplayOrientation(90);
            camera.setPreviewDisplay(holder);
            return true;
        } catch (IOException | RuntimeException e) {
            closeDriver();
            return false;
        }
    }

    void setPreviewCallback(Camera.PreviewCallback callback) {
        previewCallback = callback;
    }

    void closeDriver() {
        if (camera != null) {
            camera.setPreviewCallback(null);
            camera.release();
            camera = null;
        }
    }

    public void startPreview() {
        if (camera != null) {
            camera.setPreviewCallback(previewCallback);
            camera.startPreview();
        }
    }

    public void stopPreview() {
        if (camera != null) {
            camera.setPreviewCallback(null);
            camera.stopPreview();
        }
    }
}
