/*
 * Runnable that mutes or unmutes the manager's video, using the flag captured at construction,
 * when run.
 */
package com.qiniu.droid.rtc.core;

class SetFirstFlagTask implements Runnable {

    final MediaManagerCore manager;
    final boolean muted;

    SetFirstFlagTask(MediaManagerCore mediaManager, boolean mute) {
        manager = mediaManager;
        muted = mute;
    }

    @Override
    public void run() {
        manager.muteVideo(muted);
    }
}
