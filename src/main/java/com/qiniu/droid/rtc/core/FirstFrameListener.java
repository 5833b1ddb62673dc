/*
 * Reports the first rendered frame of a remote stream to the stats reporter, using the ICE timing
 * maps that the manager keeps under the stream id.
 */
package com.qiniu.droid.rtc.core;

import com.qiniu.droid.rtc.renderer.video.VideoFrameListener;
import com.qiniu.droid.rtc.stats.StatsReporter;

import org.webrtc.Logging;
import org.webrtc.PeerConnection;

class FirstFrameListener implements VideoFrameListener {

    final RTCManagerCore manager;
    final StreamInfo remoteUser;

    FirstFrameListener(RTCManagerCore manager, StreamInfo user) {
        this.manager = manager;
        this.remoteUser = user;
    }

    @Override
    public void onFirstFrameRendered() {

        Logging.i("RTCManagerCore", "first frame rendering, remote userid = " + this.remoteUser.userId);
        // Streams whose ICE start was never recorded are not reported.
        if (!manager.iceStartTimes.containsKey(this.remoteUser.streamId)) {
            return;
        }

        // With no connect time yet, the frame time is recorded as the connect time: a start of
        // 1000 and a first frame at 1500 report 1000 and 1500.
        if (!manager.iceConnectTimes.containsKey(this.remoteUser.streamId)) {
            manager.iceConnectTimes.put(this.remoteUser.streamId, System.currentTimeMillis());
        }
        // Always reports CONNECTED as the state, whatever state the connection is in.
        int iceState = PeerConnection.IceConnectionState.CONNECTED.ordinal();
        StatsReporter st = StatsReporter.getInstance();
        st.reportFirstFrame(remoteUser.userId, remoteUser.streamId, remoteUser.mediaType, iceState,
                manager.iceStartTimes.get(remoteUser.streamId), manager.iceConnectTimes.get(remoteUser.streamId));
    }
}
