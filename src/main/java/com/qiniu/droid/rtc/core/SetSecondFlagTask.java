/*
 * Runnable that mutes or unmutes the manager's audio, using the flag captured at construction,
 * when run.
 */
package com.qiniu.droid.rtc.core;

class SetSecondFlagTask implements Runnable {

    final MediaManagerCore manager;
    final boolean muted;

    SetSecondFlagTask(MediaManagerCore mediaManager, boolean mute) {
        manager = mediaManager;
        muted = mute;
    }

    @Override
    public void run() {
        manager.muteAudio(muted);
    }
}
