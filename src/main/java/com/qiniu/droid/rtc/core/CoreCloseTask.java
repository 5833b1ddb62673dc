/*
 * Tears down an RtcCore on its own handler thread while holding the shared init lock, so it cannot
 * overlap another core's factory setup.
 */
package com.qiniu.droid.rtc.core;

import org.webrtc.Logging;
import org.webrtc.PeerConnectionFactory;

class CoreCloseTask implements Runnable {

    final RtcCore core;

    CoreCloseTask(RtcCore core) {
        this.core = core;
    }

    @Override
    public void run() {
        synchronized (RtcCore.initLock) {
            Logging.i("RTCCore", "RTCCore closing...");

            // Quitting first drops any tasks still queued behind this one; this task itself still
            // runs to the end.
            core.handler.getLooper().quit();

            core.connectionManager.closeAll();
            core.mediaManager.disposeMedia();

            core.factory.dispose();

            // Nulled so that closeAsync and startCaptureAsync see a closed core and do nothing.
            core.connectionManager = null;
            core.mediaManager = null;
            core.factory = null;

            PeerConnectionFactory.stopInternalTracingCapture();
            PeerConnectionFactory.shutdownInternalTracer();

            Logging.i("RTCCore", "RTCCore closed");
        }
    }
}
