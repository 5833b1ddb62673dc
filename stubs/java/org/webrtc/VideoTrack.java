// Stand-in for WebRTC's VideoTrack: keeps its sinks; no video flows, so they are never called.
package org.webrtc;

import java.util.ArrayList;
import java.util.List;

public class VideoTrack extends MediaStreamTrack {
    final List<VideoSink> sinks = new ArrayList<>();

    public void addSink(VideoSink sink) {
        sinks.add(sink);
    }
}
