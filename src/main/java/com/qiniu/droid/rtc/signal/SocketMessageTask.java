package com.qiniu.droid.rtc.signal;

class SocketMessageTask implements Runnable {
    final RoomManager manager;
    final String message;

    SocketMessageTask(RoomManager manager, String message) {
        this.manager = manager;
        this.message = message;
    }

    @Override
    public void run() {
        manager.processMessage(message);
    }
}
