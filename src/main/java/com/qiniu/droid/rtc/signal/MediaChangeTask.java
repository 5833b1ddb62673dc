package com.qiniu.droid.rtc.signal;

/**
 * Publishes the local stream with the given media.
 */
class MediaChangeTask implements Runnable {
    final RoomManager manager;
    final boolean audioEnabled;
    final boolean videoEnabled;

    MediaChangeTask(RoomManager manager, boolean audioEnabled, boolean videoEnabled) {
        this.manager = manager;
        this.audioEnabled = audioEnabled;
        this.videoEnabled = videoEnabled;
    }

    @Override
    public void run() {
        manager.publish(audioEnabled, videoEnabled);
    }
}
