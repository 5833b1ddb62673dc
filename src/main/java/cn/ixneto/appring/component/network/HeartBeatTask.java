/*
 * On each run, sends a type-101 heartbeat through the owning SocketManager; composeMessage gives
 * that type an empty body.
 */
package cn.ixneto.appring.component.network;

import java.util.TimerTask;

class HeartBeatTask extends TimerTask {
    final SocketManager owner;

    HeartBeatTask(SocketManager manager) {
        owner = manager;
    }

    @Override
    public void run() {
        owner.sendMessage((short) 101, owner.composeMessage((short) 101, null));
    }
}
