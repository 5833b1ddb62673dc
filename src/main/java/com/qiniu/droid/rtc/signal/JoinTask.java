package com.qiniu.droid.rtc.signal;

/**
 * Runs the whole join (token, auth request, channel) on the RoomManager thread.
 */
class JoinTask implements Runnable {
    final RoomManager manager;

    JoinTask(RoomManager manager) {
        this.manager = manager;
    }

    @Override
    public void run() {
        manager.connect();
    }
}
