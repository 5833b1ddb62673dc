/*
 * Facade over WebRTC for one session: a private handler thread runs factory setup, connection
 * creation, capture start and teardown in the order they are posted, while the peer connection
 * manager and the media manager built during init do the work. Callers run init first.
 * connectAsync then creates or reuses a connection by peer id, attaches the local stream if asked,
 * and sends an offer, and answers and candidates are routed back by peer id. closeAsync ends the
 * connections and closeCore disposes everything, after which the managers are null.
 */
package com.qiniu.droid.rtc.core;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;

import com.qiniu.droid.rtc.CameraSwitchCallback;
import com.qiniu.droid.rtc.QNRTCSetting;
import com.qiniu.droid.rtc.RtcEnv;
import com.qiniu.droid.rtc.renderer.video.LocalVideoRenderer;

import java.util.Collection;
import java.util.LinkedList;

import org.webrtc.EglBase;
import org.webrtc.IceCandidate;
import org.webrtc.Logging;
import org.webrtc.MediaConstraints;
import org.webrtc.PeerConnection;
import org.webrtc.PeerConnectionFactory;
import org.webrtc.SessionDescription;
import org.webrtc.voiceengine.WebRtcAudioManager;
import org.webrtc.voiceengine.WebRtcAudioTrack;

public class RtcCore {

    EglBase.Context eglContext;
    PeerConnectionFactory factory;
    PeerConnectionManager connectionManager;
    MediaManagerCore mediaManager;
    /**
     * Static, so every instance shares one list; each constructor replaces it and
     * CloseConnectionsTask empties it.
     */
    static LinkedList<PeerConnection.IceServer> iceServers;
    private PeerConnectionFactory.Options factoryOptions = null;
    Handler handler;
    /**
     * Static lock shared by all instances, so factory initialization and teardown never overlap.
     */
    static Object initLock = new Object();
    PeerConnectionListener eventListener;

    Context context;
    QNRTCSetting setting;
    private LocalVideoRenderer renderer;

    /**
     * When posted after init, it runs after CoreInitTask and so finds the managers set.
     */
    private class CreateConnectionTask implements Runnable
    {
        private String peerId;
        private boolean addLocal;
        private boolean audio;
        private boolean video;
        private String userId;
        @Override
        public void run() {

            RtcPeerConnection peer = createConnection(peerId,addLocal, audio, video);
            if (null != peer) {
                peer.setUserId(userId);
                MediaConstraints offerConstraints = mediaManager.createOfferConstraints(audio, video);
                // A reused connection also gets a new offer, built from this task's audio and
                // video flags.
                peer.createOffer(offerConstraints);
            }
        }

        private CreateConnectionTask(String userId, String peerId, boolean addLocal,boolean audio, boolean video) {
            this.peerId = peerId;
            this.userId = userId;
            this.addLocal = addLocal;
            this.audio = audio;
            this.video = video;
        }
    }

    boolean initialized = false;

    public RtcCore(Context context, QNRTCSetting setting, LocalVideoRenderer renderer, PeerConnectionListener listener) {
        this.context = context;
        this.renderer = renderer;
        this.eventListener = listener;
        this.setting = setting;

        iceServers = new LinkedList();

        HandlerThread thread = new HandlerThread("RTCCore");
        thread.start();
        this.handler = new Handler(thread.getLooper());
    }

    /**
     * Creates the local stream only once; true means this call created it.
     */
    private boolean ensureLocalStream()
    {
        if (this.mediaManager != null && this.mediaManager.getMediaStream() == null) {
            this.mediaManager.createLocalStream();
            return true;
        }
        return false;
    }

    /**
     * Opens the capturer here, then defers starting the capture to the media thread.
     */
    final boolean doStartCapture() {
        // Null before init finishes and after closeCore, in which case nothing is opened.
        if (mediaManager != null) {
            mediaManager.openCamera(this.eglContext, renderer);
            mediaManager.scheduleStartVideoCapture();
            return true;
        }
        return false;
    }

    /**
     * Matches on the user id, not on the peer id that the connections are keyed by.
     */
    public boolean hasConnection(String userId) {
        return getConnection(userId) != null;
    }

    public boolean turnLightOff() {
        // Requires a finished init: mediaManager is null before CoreInitTask runs and after
        // closeCore.
        return mediaManager.turnLightOff();
    }

    /*
     * Close all peer connections.
     */
    public synchronized void closeAsync()
    {
        // Before init there is nothing to close, so no task is posted.
        if(null == this.connectionManager) {
            return;
        }
        this.handler.post(new CloseConnectionsTask(this));
    }

    public synchronized void closeCore()
    {
        // Posted behind any pending work, so connects and capture starts posted earlier run before
        // the teardown.
        this.handler.post(new CoreCloseTask(this));
    }

    public boolean turnLightOn() {
        return  mediaManager.turnLightOn();
    }

    public void setAudioMuted(boolean muted) {
        mediaManager.setAudioMuted(muted);
    }

    public void setVideoMuted(boolean muted) {
        mediaManager.setVideoMuted(muted);
    }

    /**
     * Close the peer connection with the given id.
     * @param peerId
     *            The id of the connection to close.
     */
    public synchronized void closeConnection(String peerId)
    {
        RtcPeerConnection peer = connectionManager.getConnection(peerId);
        if (null == peer) {
            return;
        }
        connectionManager.closeConnection(peerId);
    }

    public static void addIceServer(String url)
    {
        // Affects only connections created afterwards, because createConnection reads the list
        // when it builds the configuration.
        iceServers.add(new PeerConnection.IceServer(url));
    }

    public synchronized void init(EglBase.Context eglContext) {
        handler.post(new CoreInitTask(this, eglContext));
    }

    public RtcPeerConnection createConnection(String peerId,
                                           boolean addLocal, boolean audio, boolean video) {
        if (peerId == null) {
            Logging.e("RTCCore", "error: connection id is null!");
            return null;
        }

        // Constraints are created only while no local stream exists, that is, up to the first
        // stream build.
        if (mediaManager.getMediaStream() == null) {
            mediaManager.initConstraints(audio, video);
        }

        if (addLocal) {
            // The return value is ignored; an existing stream is kept.
            this.ensureLocalStream();
        }
        RtcPeerConnection connection = this.connectionManager.getConnection(peerId);
        // An existing connection is returned as it is; the local stream is attached only to a
        // newly created connection.
        if (connection == null) {
            connection = this.connectionManager.createConnection(iceServers, mediaManager.getSdpConstraints(), peerId);
            connection.setListener(this.eventListener);

            if (addLocal) {
                connection.addLocalStream(mediaManager.getMediaStream());
            }
        }

        return connection;
    }

    public RtcPeerConnection getConnection(String userId)
    {
        // Null before init and after closeCore.
        if(connectionManager == null) {
            return null;
        }
        RtcPeerConnection result = null;
        Collection<RtcPeerConnection> connectionSnapshot = connectionManager.getAllConnections();
        if (null != connectionSnapshot) {
            for (RtcPeerConnection  connection : connectionSnapshot) {
                if (null != connection && null != connection.getUserId()) {
                    if (connection.getUserId().equals(userId)) {
                        result = connection;
                        break;
                    }
                }
            }
        }

        return result;
    }

    public void connectAsync(String userId, String peerId, boolean addLocal,
                              boolean audio, boolean video) {
        this.handler.post(new CreateConnectionTask(userId,peerId, addLocal, audio, video));
    }

    public void processAnswer(SessionDescription sdp, String peerId) {
        RtcPeerConnection connection = this.connectionManager.getConnection(peerId);
        if(connection != null) {
            connection.setSessionDescription(sdp);
        } else {
            // The connection passed to onError is always null here.
            this.eventListener.onError("processAnswer: Connection for id " + peerId + " cannot be found!", connection);
        }
    }

    public void addIceCandidate(IceCandidate iceCandidate, String peerId) {
        RtcPeerConnection connection = this.connectionManager.getConnection(peerId);
        // Candidates for unknown peer ids are dropped silently.
        if (connection != null) {
            connection.addIceCandidate(iceCandidate);
        }
    }

    public boolean startCaptureAsync() {
        boolean pass = false;
        if (mediaManager != null) {
            pass = true;
            // True only means the task was posted; the capturer opens later on the core thread.
            this.handler.post(new StartCaptureTask(this));
        }
        return pass;
    }

    public void switchCamera(CameraSwitchCallback callback) {
        mediaManager.switchCamera(callback);
    }

    public void manualFocus(float x, float y, int width, int height) {
        mediaManager.manualFocus(x, y, width, height);
    }

    public void setMirror(boolean enable) {
        mediaManager.setMirror(enable);
    }

    public void pushExternalFrame(byte[] frame, int width, int height, int rotation, long timestamp) {
        mediaManager.pushExternalFrame(frame, width, height, rotation, timestamp);
    }

    void initAsync(final Context context)
    {
        synchronized (initLock) {
            Logging.i("RTCCore", "Peer connection factory creating...");
            // A field-trial string in WebRTC's Name/Group/ form.
            String fieldTrials = "";
            fieldTrials = fieldTrials + "VideoFrameEmit/Enabled/";

            // Marks the device as unfit for OpenSL ES, so WebRTC plays and records through the
            // Java audio path.
            WebRtcAudioManager.setBlacklistDeviceForOpenSLESUsage(true);

            WebRtcAudioTrack.setSpeakerMute(false);

            // Must run before the builder creates the factory; hardware video acceleration follows
            // the setting.
            PeerConnectionFactory.initialize(PeerConnectionFactory.InitializationOptions.builder(context)
                    .setEnableInternalTracer(false)
                    .setFieldTrials(fieldTrials)
                    .setEnableVideoHwAcceleration(this.setting.isHWCodecEnabled())
                    .createInitializationOptions());
            PeerConnectionFactory.Builder factoryBuilder = PeerConnectionFactory.builder();
            factoryBuilder.setOptions(this.factoryOptions);
            this.factory = factoryBuilder.createPeerConnectionFactory();
            Logging.i("RTCCore", "Peer connection factory created.");

            // Maps log levels by position, so both enums must list their levels in the same order.
            Logging.enableLogToDebugOutput(Logging.Severity.values()[RtcEnv.getLogLevel().ordinal()]);
        }
    }
}
