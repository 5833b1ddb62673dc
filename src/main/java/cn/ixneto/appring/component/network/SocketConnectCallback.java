/*
 * Completes a connection attempt. A failure marks a connect as pending and schedules a retry; a
 * success resets the failure count, stores the socket, installs its callbacks, sends a type 100
 * message and starts the heartbeat.
 */
package cn.ixneto.appring.component.network;

import cn.ixneto.appring.common.log.Logger;

import com.koushikdutta.async.AsyncSocket;
import com.koushikdutta.async.callback.ConnectCallback;

class SocketConnectCallback implements ConnectCallback {
	final SocketManager owner;

	SocketConnectCallback(SocketManager socketManager) {
		this.owner = socketManager;
	}

	@Override
	public void onConnectCompleted(Exception ex, AsyncSocket socket) {
		if (ex != null) {
			Logger.print(SocketManager.TAG, "onConnectCompleted Exception   " + ex);
			this.owner.connectPending = true;
			this.owner.scheduleRetry();
			return;
		} else {
			Logger.print(SocketManager.TAG, "connectSocket   success");

			this.owner.noConnectCount = 0;
			this.owner.connectPending = false;
			// Stored before setupCallbacks, which is passed owner.socket, so that it receives the
			// new socket.
			this.owner.socket = socket;

			owner.setupCallbacks(ex, owner.socket);
			//登录请求
			owner.sendMessage((short) 100, owner.composeMessage((short) 100, null));

			this.owner.startHeartBeat();
			return;
		}
	}
}
