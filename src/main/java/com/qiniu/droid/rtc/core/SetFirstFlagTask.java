package com.qiniu.droid.rtc.core;

/**
 * Runnable that calls muteVideo() with the stored flag.
 */
class SetFirstFlagTask implements Runnable {

    final MediaManagerCore manager;
    final boolean enabled;

    SetFirstFlagTask(MediaManagerCore capturer, boolean enable) {
        manager = capturer;
        enabled = enable;
    }

    @Override
    public void run() {
        manager.muteVideo(enabled);
    }
}
