package com.qiniu.droid.rtc.signal;

/**
 * A channel failure: the room state becomes ERROR and the listener hears it as a signal connect
 * failure.
 */
class ErrorNotifyTask implements Runnable {
    final RoomManager manager;
    final String message;

    ErrorNotifyTask(RoomManager manager, String message) {
        this.manager = manager;
        this.message = message;
    }

    @Override
    public void run() {
        manager.state = RoomManager.RoomState.ERROR;
        if (manager.eventListener != null) {
            manager.eventListener.onError(20100, message);
        }
    }
}
