/*
 * Periodic TimerTask that keeps trying to reconnect the guarded device over GATT and gives up
 * after 60 runs.
 */
package cn.ixneto.appring.component.service;

import cn.ixneto.appring.R;
import cn.ixneto.appring.utils.NotificationHelper;

import java.util.TimerTask;

class ConnectRetryTask extends TimerTask {
    final BleGuardService service;
    private int index = 0;

    ConnectRetryTask(BleGuardService service) {
        this.service = service;
    }

    @Override
    public void run() {
        // index counts runs, so runs 1 to 60 retry; on run 61 guarding stops, state 7 is broadcast
        // and a power-on hint notification is shown instead of another connect.
        if (++index > 60) {
            service.stopGuarding();
            service.broadcastState(7);
            NotificationHelper.showBleAlarmNotification(service, service.getString(R.string.turn_on_watch_tip));//打开儿童手表电源提示信息
        } else {
            // Service discovery is requested only when connect() reports that it started.
            if (service.gatt.connect())
                service.gatt.discoverServices();
        }
    }
}
