/*
 * Clears the scheduled flag and counts one more failed attempt, which lengthens the next delay
 * chosen by scheduleRetry. It then calls reconnect.
 */
package cn.ixneto.appring.component.network;

import java.util.TimerTask;

class RetryTask extends TimerTask {
    final SocketManager owner;

    RetryTask(SocketManager manager) {
        owner = manager;
    }

    @Override
    public void run() {
        owner.reconnectScheduled = false;
        owner.noConnectCount = owner.noConnectCount + 1;
        owner.reconnect();
    }
}
