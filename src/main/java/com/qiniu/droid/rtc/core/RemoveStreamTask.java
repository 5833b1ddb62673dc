/*
 * Posted by RtcPeerConnection.onRemoveStream so the listener hears of a removed remote stream on
 * the connection's handler thread.
 */
package com.qiniu.droid.rtc.core;

import org.webrtc.MediaStream;

class RemoveStreamTask implements Runnable {

    final RtcPeerConnection owner;
    final MediaStream stream;

    RemoveStreamTask(RtcPeerConnection holder, MediaStream media) {
        owner = holder;
        stream = media;
    }

    @Override
    public void run() {
        if (owner.peerConnection == null) {
            return;
        }
        // Same shape check as on add: more than one audio or video track reports onError, and a
        // closed connection drops the event.
        if (stream.audioTracks.size() <= 1 && stream.videoTracks.size() <= 1) {
            if (owner.listener != null) {
                owner.listener.onRemoveStream(stream, owner);
            }
        } else {
            if (owner.listener != null) {
                owner.listener.onError("Weird-looking stream: " + stream, owner);
            }
        }
    }
}
