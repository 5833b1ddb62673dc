/*
 * Runnable that, when run, tells the given media manager to start video capture.
 */
package com.qiniu.droid.rtc.core;

class AddCandidatesTask implements Runnable {

    final MediaManagerCore manager;

    AddCandidatesTask(MediaManagerCore mediaManager) {
        manager = mediaManager;
    }

    @Override
    public void run() {
        manager.startVideoCapture();
    }
}
