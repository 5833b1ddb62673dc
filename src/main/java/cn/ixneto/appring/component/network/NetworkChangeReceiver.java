/*
 * Reacts to connectivity broadcasts for a SocketManager. When a network is connected it marks the
 * server address as available and requests the server address from the app server endpoint.
 * Otherwise it clears that flag and stops the reconnect timer, the heartbeat and the default
 * AsyncServer. A null intent or any other action changes nothing.
 */
package cn.ixneto.appring.component.network;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import cn.ixneto.appring.common.log.Logger;
import cn.ixneto.appring.config.ApiConfig;

import com.koushikdutta.async.AsyncServer;

class NetworkChangeReceiver extends BroadcastReceiver {
	final SocketManager owner;

	NetworkChangeReceiver(SocketManager socketManager) {
		this.owner = socketManager;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		if (intent == null) {
			return;
		}
		Logger.log(SocketManager.TAG, "net broadcast receiver,action:" + intent.getAction());
		if (ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction()))
		{
			// Reads the service from the owner's context rather than from the broadcast's context.
			ConnectivityManager connMgr = (ConnectivityManager) this.owner.context.getSystemService(Context.CONNECTIVITY_SERVICE);
			if (connMgr == null) {
				Logger.print(SocketManager.TAG, "No Connectivity");
				this.owner.hasServerAddress = false;
				this.owner.stopReconnectTimer();
				this.owner.stopHeartBeat();
				AsyncServer.getDefault().stop();
				return;
			} else {
				NetworkInfo activeNetInfo = connMgr.getActiveNetworkInfo();
				if (null != activeNetInfo) {
					if (activeNetInfo.isConnected()) {
						this.owner.hasServerAddress = true;
						int netType = activeNetInfo.getType();
						Logger.print(SocketManager.TAG, "gprs.isConnected netType = " + netType);
						this.owner.fetchServerAddress(ApiConfig.BASE_URL + "/service/ResourceService.asmx/GetAppServer");
					}
				}

				// Runs after the connected branch, so a missing or disconnected network goes
				// through the same shutdown as a missing ConnectivityManager.
				if (activeNetInfo == null || !activeNetInfo.isConnected()) {
					Logger.print(SocketManager.TAG, "No Connectivity too");
					this.owner.hasServerAddress = false;
					this.owner.stopReconnectTimer();
					this.owner.stopHeartBeat();
					AsyncServer.getDefault().stop();
					return;
				}
			}
		}
	}
}
