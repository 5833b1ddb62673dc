/*
 * Started-only service: onBind returns null. Each start asks SocketManager to fetch the app server
 * address from the resource service and registers SocketManager's network receiver with the
 * application context.
 */
package cn.ixneto.appring.component.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import cn.ixneto.appring.common.log.Logger;
import cn.ixneto.appring.component.network.SocketManager;
import cn.ixneto.appring.config.ApiConfig;

/**
 * 启动时获取应用服务器地址的服务
 * 
 */
public class SocketService extends Service {
	private static final String LOG_TAG = SocketService.class.getSimpleName();

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		Logger.info(LOG_TAG, "onStartCommand,flags=" + flags);
		// A sticky restart brings a null intent, so the fetch and registration happen only on
		// explicit starts, and each of those repeats both.
		if (intent != null) {
			SocketManager.getInstance().fetchServerAddress(
					ApiConfig.resourceBaseUrl + "/service/ResourceService.asmx/GetAppServer");
			SocketManager.getInstance()
					.registerNetworkReceiver(getApplicationContext());
		}

		return START_STICKY;
	}

}
