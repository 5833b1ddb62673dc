package cn.ixneto.appring.component.network;

import cn.ixneto.appring.common.log.Logger;

import com.koushikdutta.async.AsyncServer;

class SocketCloseCallback implements com.koushikdutta.async.a.a_2 {
	final SocketManager owner;

	SocketCloseCallback(SocketManager socketManager) {
		this.owner = socketManager;
	}

	@Override
	public void a(Exception e) {
		if (SocketManager.statusListener != null) {
			SocketManager.statusListener.onDisconnected();
		}

		if (e != null) {
			Logger.print(SocketManager.TAG, "setClosedCallback Exception   " + e);
		}

		Logger.print(SocketManager.TAG, "[Client] connection Closed");
		AsyncServer.e().j();
		this.owner.socket = null;
		if (!this.owner.reconnectScheduled) {
			SocketManager.tryingRebuild = true;
			this.owner.scheduleRetry();
		}
	}
}
