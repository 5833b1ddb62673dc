/*
 * Timer task that retries the guard service's GATT connection on each run and stops guarding once
 * the count passes 60.
 */
package cn.ixneto.appring.component.service;

import cn.ixneto.appring.R;
import cn.ixneto.appring.utils.NotificationHelper;

import java.util.TimerTask;

/**
 * 连接超时任务，尝试超过60次后停止并提示打开帽帽
 * 
 */
class ConnectTimeoutTask extends TimerTask {
	final BleGuardService service;

	ConnectTimeoutTask(BleGuardService service) {
		this.service = service;
	}

	/**
	 * Per-instance counter, so a new task starts again from zero.
	 */
	private int ticks = 0;

	@Override
	public void run() {
		ticks++;
		// Runs 1 to 60 retry; run 61 and any later run stop guarding, broadcast 7 and show the
		// notification.
		if (ticks > 60) {
			service.stopGuarding();
			service.broadcastState(7);
			String alarmTip = service.getString(R.string.turn_on_watch_tip);
			NotificationHelper.showBleAlarmNotification(service, alarmTip);
		} else {
			// Service discovery is requested only when connect() accepts the request.
			if (service.gatt.connect()) {
				service.gatt.discoverServices();
			}
		}
	}
}
