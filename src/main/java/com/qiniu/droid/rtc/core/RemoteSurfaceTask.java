/*
 * Asks the manager's core to start capture, and the core posts that work to its own thread.
 */
package com.qiniu.droid.rtc.core;

class RemoteSurfaceTask implements Runnable {

    final RTCManagerCore manager;

    RemoteSurfaceTask(RTCManagerCore manager) {
        this.manager = manager;
    }

    @Override
    public void run() {
        manager.rtcCore.startCaptureAsync();
    }
}
