/*
 * Runs when the socket closes: it notifies the shared status listener, stops the default
 * AsyncServer and clears the owner's socket. Unless a retry is already scheduled, it also marks a
 * rebuild in progress and schedules one.
 */
package cn.ixneto.appring.component.network;

import cn.ixneto.appring.common.log.Logger;

import com.koushikdutta.async.AsyncServer;
import com.koushikdutta.async.callback.CompletedCallback;

class SocketCloseCallback implements CompletedCallback {
	final SocketManager owner;

	SocketCloseCallback(SocketManager socketManager) {
		this.owner = socketManager;
	}

	@Override
	public void onCompleted(Exception e) {
		if (SocketManager.statusListener != null) {
			SocketManager.statusListener.onDisConnect();
		}

		if (e != null) {
			Logger.print(SocketManager.TAG, "setClosedCallback Exception   " + e);
		}

		Logger.print(SocketManager.TAG, "[Client] connection Closed");
		AsyncServer.getDefault().stop();
		this.owner.socket = null;
		if (!this.owner.reconnectScheduled) {
			SocketManager.tryingRebuild = true;
			this.owner.scheduleRetry();
		}
	}
}
