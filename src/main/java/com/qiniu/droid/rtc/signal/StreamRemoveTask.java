package com.qiniu.droid.rtc.signal;

class StreamRemoveTask implements Runnable {
    final RoomManager manager;
    final String streamId;

    StreamRemoveTask(RoomManager manager, String streamId) {
        this.manager = manager;
        this.streamId = streamId;
    }

    @Override
    public void run() {
        manager.removeStream(streamId);
    }
}
