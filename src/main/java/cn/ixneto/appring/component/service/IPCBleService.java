package cn.ixneto.appring.component.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * 1.实例化服务，{@link #onCreate()} 2.{@link #onStartCommand(Intent, int, int)}
 * 或 {@link #onBind(Intent)}
 *
 */
public class IPCBleService extends Service {
	public IPCBleService() {
	}

	/**
	 * Binding always throws, so this service can only be started, never bound.
	 */
	@Override
	public IBinder onBind(Intent intent) {
		throw new UnsupportedOperationException("Not yet implemented");
	}
}
