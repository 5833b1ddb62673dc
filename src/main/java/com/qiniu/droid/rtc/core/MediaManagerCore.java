/*
 * Owns the local capture pipeline: it picks a video capturer (external input, screen or camera)
 * from the settings, wraps it in a factory video source, and builds one local media stream with
 * optional video and audio tracks for peer connections to share. Callers run openCamera, then
 * createLocalStream once initConstraints has set the audio constraints. Capture start, muting and
 * camera switching are posted to a private handler thread, so they run there in order.
 * disposeMedia quits that thread and releases the sources and the capturer.
 */
package com.qiniu.droid.rtc.core;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;

import com.qiniu.droid.rtc.CameraSwitchCallback;
import com.qiniu.droid.rtc.QNRTCSetting;
import com.qiniu.droid.rtc.VideoFormat;
import com.qiniu.droid.rtc.camera.CameraManager;
import com.qiniu.droid.rtc.external.ExternalVideoManager;
import com.qiniu.droid.rtc.screen.ScreenCapturer;
import com.qiniu.droid.rtc.renderer.video.LocalVideoRenderer;

import org.webrtc.AudioSource;
import org.webrtc.AudioTrack;
import org.webrtc.EglBase;
import org.webrtc.Logging;
import org.webrtc.MediaConstraints;
import org.webrtc.MediaStream;
import org.webrtc.PeerConnectionFactory;
import org.webrtc.VideoCapturer;
import org.webrtc.VideoSource;
import org.webrtc.VideoTrack;

final class MediaManagerCore
{
    /**
     * Guards stopVideoCapture so that stopCapture is not called twice; it is cleared whenever
     * capture starts.
     */
    private boolean     captureStopped;
    private MediaStream mediaStream;
    private VideoSource videoSource;
    private VideoTrack  videoTrack;
    private AudioSource audioSource;
    private AudioTrack  audioTrack;

    /**
     * Null until openCamera succeeds; createLocalStream refuses to build a video stream without
     * it.
     */
    private VideoCapturer                               videoCapturer;
    private PeerConnectionFactory                       factory;
    private QNRTCSetting                                setting;
    private Handler                                     handler;
    private MediaConstraints                            audioConstraints;
    private MediaConstraints                            sdpConstraints;
    /**
     * Only created when external video input is enabled; pushExternalFrame does nothing otherwise.
     */
    private ExternalVideoManager                        customCaptureManager;
    /**
     * Only created when neither screen capture nor external input is enabled; the light, mirror
     * and focus calls check it for null.
     */
    CameraManager                                       cameraManager;

    public MediaManagerCore(final Context context,
                            QNRTCSetting setting, PeerConnectionFactory factory) {
        this.setting = setting;

        mediaStream = null;
        this.factory = factory;

        // External input takes the second branch even when screen capture is also on; screen
        // capture alone creates neither manager.
        if (!setting.isScreenCaptureEnabled() && !setting.isExternalVideoInputEnabled()) {
            cameraManager = new CameraManager(context, videoCapturer, setting);
        } else if (setting.isExternalVideoInputEnabled()) {
            customCaptureManager = new ExternalVideoManager();
        }

        // A dedicated thread, separate from the core's thread, for posted media tasks.
        HandlerThread thread = new HandlerThread("MediaManagerCore");
        thread.start();
        handler = new Handler(thread.getLooper());
    }

    final void startVideoCapture() {
        if (null != videoSource && captureStopped) {
            captureStopped = false;
        }
        // Does nothing before openCamera has set a capturer.
        if (null != videoCapturer && setting != null) {
            Logging.i("MediaManagerCore", "Start video capture.");
            // The capturer runs at the capture format, and the source then adapts it to the output
            // format set in openCamera, for example 1280x720 at 30 fps captured and 640x360 at 15
            // fps sent.
            VideoFormat format = setting.getCaptureFormat();
            videoCapturer.startCapture(format.width, format.height, format.fps);
            captureStopped = false;
        }
    }

    private void stopVideoCapture() {
        // Skipped when capture is already stopped, so disposeMedia after a manual stop does not
        // stop it twice.
        if (null != videoCapturer && !captureStopped) {
            Logging.i("MediaManagerCore", "Stop video capture.");
            try {
                videoCapturer.stopCapture();
            } catch (InterruptedException  e) {
                // ignored, the capture is treated as stopped
            }
            captureStopped = true;
        }
    }

    /**
     * Runs startVideoCapture later on the media thread, after anything already queued there.
     */
    public void scheduleStartVideoCapture() {
        handler.post(new AddCandidatesTask(this));
    }

    /**
     * Needs openCamera first when video is on, and initConstraints first when audio is on, because
     * the audio source uses audioConstraints.
     */
    public void createLocalStream() {
        if(this.factory == null) {
            Logging.e("MediaManagerCore", "Peerconnection mFactory is not created");
            return;
        }

        if(this.videoCapturer == null && setting.isVideoEnabled()) {
            Logging.e("MediaManagerCore", "Error while opening camera");
            return;
        }

        // The labels are fixed, so each local stream and its tracks carry the same ids.
        mediaStream = this.factory.createLocalMediaStream("ARDAMS");

        if (setting.isVideoEnabled()) {
            videoTrack = this.factory.createVideoTrack("ARDAMSv0", videoSource);
            // Always true here, since this branch runs only when video is enabled; muteVideo
            // toggles it later.
            videoTrack.setEnabled(setting.isVideoEnabled());
            mediaStream.addTrack(videoTrack);
        }

        if (setting.isAudioEnabled()) {
            audioSource = this.factory.createAudioSource(audioConstraints);
            audioTrack = this.factory.createAudioTrack("ARDAMSa0", audioSource);
            mediaStream.addTrack(audioTrack);
        }
    }


    public boolean turnLightOn() {
        // False when no camera manager exists, as in screen or external capture mode.
        return cameraManager == null ? false : cameraManager.turnLightOn();
    }

    public boolean turnLightOff() {
        return cameraManager == null ? false : cameraManager.turnLightOff();
    }

    public void disposeMedia() {
        // Quitting first drops tasks still queued on the media thread, so none of them runs after
        // the release.
        handler.getLooper().quit();

        if(mediaStream != null) {
            mediaStream.dispose();
            mediaStream = null;
            Logging.i("MediaManagerCore", "MediaStream closed");
        }

        if(audioSource != null) {
            audioSource.dispose();
            audioSource = null;
            Logging.i("MediaManagerCore", "AudioSource closed");
        }

        if(videoCapturer != null) {
            // Capture is stopped before the capturer is disposed, and the capturer is disposed
            // before the source it feeds.
            stopVideoCapture();
            videoCapturer.dispose();
            videoCapturer = null;
            Logging.i("MediaManagerCore", "VideoCapturer closed");
        }

        if(videoSource != null) {
            videoSource.dispose();
            videoSource = null;
            Logging.i("MediaManagerCore", "VideoSource closed");
        }
    }

    final void muteAudio(boolean muted) {
        // No-op until createLocalStream has made an audio track.
        if (audioTrack != null) {
            audioTrack.setEnabled(!muted);
        }
    }

    public void setMirror(boolean enable) {
        if (cameraManager == null) {
            Logging.w("MediaManagerCore", "setMirror error: mCameraManager is null, please initialize first!");
            return;
        }
        cameraManager.setMirror(enable);
    }

    /**
     * Both constraint sets start empty; the audio and video flags do not change them.
     */
    public void initConstraints(boolean audio, boolean video) {
        this.sdpConstraints = new MediaConstraints();
        this.audioConstraints = new MediaConstraints();
    }

    public MediaConstraints createOfferConstraints(boolean audio, boolean video)
    {
        Logging.d("MediaManagerCore", "sdp: audio = " + audio + ", video = " + video);
        MediaConstraints constraints = new MediaConstraints();
        // The values are the strings true or false; DTLS-SRTP key agreement is requested as
        // optional.
        constraints.mandatory.add(
                new MediaConstraints.KeyValuePair("OfferToReceiveAudio", audio ? "true" : "false"));
        constraints.mandatory.add(new MediaConstraints.KeyValuePair("OfferToReceiveVideo", video ? "true": "false"));
        constraints.optional.add(
                new MediaConstraints.KeyValuePair("DtlsSrtpKeyAgreement", "true"));

        return constraints;
    }

    public MediaConstraints getSdpConstraints() {
        return this.sdpConstraints;
    }

    public void openCamera(Object sharedContext,
                           LocalVideoRenderer localRender) {
        if(this.factory == null) {
            Logging.e("MediaManagerCore", "Peerconnection mFactory is not created");
            return;
        }
        if (setting.isVideoEnabled()) {
            // The same EGL context is given as both the encoder and the decoder context.
            this.factory.setVideoHwAccelerationOptions((EglBase.Context) sharedContext, (EglBase.Context) sharedContext);
        }

        if (setting.isVideoEnabled()) {
            // Capturer priority is external input, then screen, then camera; only camera mode also
            // gets the local renderer.
            if (setting.isExternalVideoInputEnabled()) {
                this.videoCapturer = customCaptureManager.createSource();
                customCaptureManager.setSink(localRender);
            } else if (setting.isScreenCaptureEnabled()) {
                this.videoCapturer = ScreenCapturer.createCapturer();
            } else {
                this.videoCapturer = cameraManager.openCamera();
                cameraManager.setLocalRenderer(localRender);
            }
            // On failure no video source is made, and createLocalStream later refuses to build the
            // stream.
            if(this.videoCapturer == null) {
                Logging.e("MediaManagerCore", "Error while opening camera");
                return;
            }

            VideoFormat format = setting.getOutputFormat();
            videoSource = this.factory.createVideoSource(videoCapturer);
            videoSource.adaptOutputFormat(format.width, format.height, format.fps);
        }
    }

    public MediaStream getMediaStream() {
        return mediaStream;
    }



    public void setAudioMuted(boolean muted) {
        // Posted, so the change happens on the media thread after any tasks queued earlier.
        this.handler.post(new SetSecondFlagTask(this, muted));
    }

    final void muteVideo(boolean muted) {
        if (videoTrack != null) {
            videoTrack.setEnabled(!muted);
        }
    }

    public void setVideoMuted(final boolean muted) {
        this.handler.post(new SetFirstFlagTask(this, muted));
    }

    public void switchCamera(CameraSwitchCallback callback) {
        // The callback is handed to the posted task, which runs on the media thread.
        this.handler.post(new CandidateNotifyTask(this, callback));
    }

    public void manualFocus(float x, float y, int width, int height) {
        if (cameraManager == null) {
            Logging.w("MediaManagerCore", "manualFocus error: mCameraManager is null, please initialize first!");
            return;
        }
        cameraManager.manualFocus(x, y, width, height);
    }

    public void pushExternalFrame(byte[] data, int width, int height, int rotation, long timestamp) {
        // Frames are dropped unless external input is enabled.
        if (null != customCaptureManager) {
            customCaptureManager.inputVideoFrame(data, width, height, rotation, timestamp);
        }
    }
}
