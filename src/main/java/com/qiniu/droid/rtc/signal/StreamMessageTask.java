package com.qiniu.droid.rtc.signal;

/**
 * Subscribes to a stream the room announced.
 */
class StreamMessageTask implements Runnable {
    final RoomManager manager;
    final String streamId;

    StreamMessageTask(RoomManager manager, String streamId) {
        this.manager = manager;
        this.streamId = streamId;
    }

    @Override
    public void run() {
        manager.subscribe(streamId);
    }
}
