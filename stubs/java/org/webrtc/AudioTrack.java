// Stand-in for WebRTC's AudioTrack: keeps its sinks; no audio flows, so they are never called.
package org.webrtc;

import java.util.ArrayList;
import java.util.List;

public class AudioTrack extends MediaStreamTrack {
    final List<AudioTrackSink> sinks = new ArrayList<>();

    public void addSink(AudioTrackSink sink) {
        sinks.add(sink);
    }
}
