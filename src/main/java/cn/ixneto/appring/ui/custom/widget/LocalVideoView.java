/*
 * Shows the local camera preview for Qiniu RTC: the constructor inflates local_video_view into
 * this view, onFinishInflate binds the QNLocalSurfaceView and registers this view as its local
 * video callback, and every callback leaves the stream untouched.
 */
package cn.ixneto.appring.ui.custom.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;

import cn.ixneto.appring.R;

import com.qiniu.droid.rtc.LocalVideoCallback;
import com.qiniu.droid.rtc.QNLocalSurfaceView;

import org.webrtc.VideoFrame;

public class LocalVideoView extends RTCVideoView implements LocalVideoCallback {

    public LocalVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(mContext).inflate(R.layout.local_video_view, this, true);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        mSurfaceView = (QNLocalSurfaceView) findViewById(R.id.local_surface_view);
        ((QNLocalSurfaceView) mSurfaceView).setLocalVideoCallback(this);
    }

    @Override
    public void onSurfaceCreated() {

    }

    @Override
    public int onDrawFrame(int texture, int width, int height, VideoFrame.TextureBuffer.Type type, long timestampNs) {
        // Returning the incoming texture passes each frame through unchanged.
        return texture;
    }

    @Override
    public void onPreviewFrame(byte[] bytes, int width, int height, int format, int rotation, long timestampNs) {

    }

    @Override
    public void onSurfaceDestroyed() {

    }

    @Override
    public void onSurfaceChanged(int width, int height) {

    }
}
