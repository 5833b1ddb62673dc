package com.qiniu.droid.rtc.signal;

/**
 * Gets back into the room after the channel closed: through the existing signaling URL when the
 * server allowed a rejoin, otherwise through a new join.
 */
class PublishTask implements Runnable {
    final RoomManager manager;
    final boolean rejoin;

    PublishTask(RoomManager manager, boolean rejoin) {
        this.manager = manager;
        this.rejoin = rejoin;
    }

    @Override
    public void run() {
        if (manager.eventListener != null) {
            manager.eventListener.onReconnecting();
        }
        if (rejoin) {
            manager.rejoin();
        } else {
            manager.connect();
        }
    }
}
