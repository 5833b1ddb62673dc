/*
 * Calls doStartCapture; RtcCore posts it so the capturer opens on the core thread.
 */
package com.qiniu.droid.rtc.core;

class StartCaptureTask implements Runnable {

    final RtcCore core;

    StartCaptureTask(RtcCore core) {
        this.core = core;
    }

    @Override
    public void run() {
        core.doStartCapture();
    }
}
