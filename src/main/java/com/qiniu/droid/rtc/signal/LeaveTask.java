package com.qiniu.droid.rtc.signal;

/**
 * Closes the channel and marks the room as left, so the close that follows is not taken for a
 * dropped connection.
 */
class LeaveTask implements Runnable {
    final RoomManager manager;
    final boolean rejoin;

    LeaveTask(RoomManager manager, boolean rejoin) {
        this.manager = manager;
        this.rejoin = rejoin;
    }

    @Override
    public void run() {
        manager.disconnect();
        manager.state = rejoin ? RoomManager.RoomState.REJOIN : RoomManager.RoomState.LEAVE;
    }
}
