package com.qiniu.droid.rtc.signal;

class PlayerOutTask implements Runnable {
    final RoomManager manager;
    final String userId;

    PlayerOutTask(RoomManager manager, String userId) {
        this.manager = manager;
        this.userId = userId;
    }

    @Override
    public void run() {
        manager.getPlayers().remove(userId);
    }
}
