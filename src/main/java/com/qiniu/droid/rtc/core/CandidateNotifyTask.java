/*
 * Runnable that asks the manager's camera manager to switch cameras, passing the caller's callback
 * on; it does nothing while no camera manager is set.
 */
package com.qiniu.droid.rtc.core;

import com.qiniu.droid.rtc.CameraSwitchCallback;

class CandidateNotifyTask implements Runnable {

    final MediaManagerCore manager;
    final CameraSwitchCallback callback;

    CandidateNotifyTask(MediaManagerCore mediaManager, CameraSwitchCallback handler) {
        manager = mediaManager;
        callback = handler;
    }

    @Override
    public void run() {
        if (manager.cameraManager != null) {
            manager.cameraManager.switchCamera(callback);
        }
    }
}
