package com.qiniu.droid.rtc.core;

/**
 * Runnable that calls muteAudio() with the stored flag.
 */
class SetSecondFlagTask implements Runnable {

    final MediaManagerCore manager;
    final boolean enabled;

    SetSecondFlagTask(MediaManagerCore capturer, boolean enable) {
        manager = capturer;
        enabled = enable;
    }

    @Override
    public void run() {
        manager.muteAudio(enabled);
    }
}
