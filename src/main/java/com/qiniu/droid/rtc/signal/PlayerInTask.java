package com.qiniu.droid.rtc.signal;

class PlayerInTask implements Runnable {
    final RoomManager manager;
    final String userId;

    PlayerInTask(RoomManager manager, String userId) {
        this.manager = manager;
        this.userId = userId;
    }

    @Override
    public void run() {
        if (!manager.getPlayers().contains(userId)) {
            manager.getPlayers().add(userId);
        }
    }
}
