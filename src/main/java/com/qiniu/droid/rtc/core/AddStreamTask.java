/*
 * Posted by RtcPeerConnection.onAddStream so the listener learns of a new remote stream on the
 * connection's handler thread.
 */
package com.qiniu.droid.rtc.core;

import org.webrtc.Logging;
import org.webrtc.MediaStream;

class AddStreamTask implements Runnable {

    final RtcPeerConnection owner;
    final MediaStream stream;

    AddStreamTask(RtcPeerConnection holder, MediaStream media) {
        owner = holder;
        stream = media;
    }

    @Override
    public void run() {
        Logging.i("RTCPeerConnection", "onAddStream from remote");
        if (owner.peerConnection == null) {
            return;
        }
        // Streams with more than one audio or video track go to onError instead of onAddStream,
        // and a closed connection drops the event.
        if (stream.audioTracks.size() <= 1 && stream.videoTracks.size() <= 1) {
            if (owner.listener != null) {
                owner.listener.onAddStream(stream, owner);
            }
        } else {
            if (owner.listener != null) {
                owner.listener.onError("Weird-looking stream: " + stream, owner);
            }
        }
    }
}
