package com.qiniu.droid.rtc.signal;

class RejoinTask implements Runnable {
    final RoomManager manager;

    RejoinTask(RoomManager manager) {
        this.manager = manager;
    }

    @Override
    public void run() {
        manager.rejoin();
    }
}
