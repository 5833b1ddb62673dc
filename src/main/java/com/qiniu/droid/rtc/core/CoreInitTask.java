/*
 * Runs on the core thread to create the WebRTC factory, then the connection and media managers
 * built from it, and only then reports readiness to the listener.
 */
package com.qiniu.droid.rtc.core;

import org.webrtc.EglBase;
import org.webrtc.Logging;

class CoreInitTask implements Runnable {

    final RtcCore core;
    final EglBase.Context eglContext;

    CoreInitTask(RtcCore core, EglBase.Context context) {
        this.core = core;
        eglContext = context;
    }

    @Override
    public void run() {
        core.eglContext = eglContext;
        core.initAsync(core.context);
        // Needs core.factory, which initAsync has just set.
        core.connectionManager = new PeerConnectionManager(core.setting, core.factory);
        core.mediaManager = new MediaManagerCore(core.context, core.setting, core.factory);
        core.initialized = true;
        core.eventListener.onPeerConnectionReady();
        Logging.i("RTCCore", "RTCCore initialized!");
    }
}
