package com.qiniu.droid.rtc.core;

/**
 * Runnable that calls muteVideo() with the stored flag.
 */
class SetFirstFlagTask implements Runnable {

    final MediaManagerCore manager;
    final boolean muted;

    SetFirstFlagTask(MediaManagerCore capturer, boolean mute) {
        manager = capturer;
        muted = mute;
    }

    @Override
    public void run() {
        manager.muteVideo(muted);
    }
}
