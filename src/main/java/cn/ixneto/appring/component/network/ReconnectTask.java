/*
 * Timer task that clears the pending-retry flag and, while a server address is known, either
 * schedules another retry when no socket exists or stops the reconnect timer once one does.
 */
package cn.ixneto.appring.component.network;

import java.util.TimerTask;

class ReconnectTask extends TimerTask {
	final SocketManager owner;

	ReconnectTask(SocketManager socketManager) {
		this.owner = socketManager;
	}

	@Override
	public void run() {
		this.owner.reconnectScheduled = false;
		if (this.owner.hasServerAddress) {
			if (this.owner.socket == null) {
				SocketManager.tryingRebuild = true;
				if (!this.owner.reconnectScheduled) {
					this.owner.scheduleRetry();
				}
			} else {
				SocketManager.tryingRebuild = false;
				this.owner.stopReconnectTimer();
			}
		}
	}
}
