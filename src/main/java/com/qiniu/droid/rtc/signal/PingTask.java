package com.qiniu.droid.rtc.signal;

import org.json.JSONObject;

/**
 * Answers the server's ping.
 */
class PingTask implements Runnable {
    final RoomManager manager;

    PingTask(RoomManager manager) {
        this.manager = manager;
    }

    @Override
    public void run() {
        manager.sendMessage("pong", new JSONObject());
    }
}
