/*
 * Reacts to Bluetooth adapter state-change broadcasts for BleAntiLostActivity and ignores any
 * other action. While the adapter is turning off, it asks the activity to request enabling. When
 * it turns on, it starts a search if the current child has a watch bound and Bluetooth reports
 * enabled. The off and turning-on states are only logged.
 */
package cn.ixneto.appring.ui.activity.component.left;

import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import cn.ixneto.appring.R;
import cn.ixneto.appring.app.DataManager;
import cn.ixneto.appring.common.log.Logger;
import cn.ixneto.appring.utils.BluetoothUtils;
import cn.ixneto.appring.utils.ToastUtils2;

class BluetoothStateReceiver extends BroadcastReceiver {
    final BleAntiLostActivity activity;

    BluetoothStateReceiver(BleAntiLostActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (BluetoothAdapter.ACTION_STATE_CHANGED.equals(action)) {
            // A missing state defaults to BluetoothAdapter.ERROR, which matches no case, so
            // nothing happens.
            int state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.ERROR);
            switch (state) {
                case BluetoothAdapter.STATE_OFF:// 蓝牙关闭
                    Logger.d(BleAntiLostActivity.TAG, "Bluetooth STATE_OFF");
                    break;
                case BluetoothAdapter.STATE_TURNING_OFF:
                    Logger.d(BleAntiLostActivity.TAG, "Bluetooth STATE_TURNING_OFF");
                    activity.requestBluetoothEnable();
                    break;
                case BluetoothAdapter.STATE_ON:
                    Logger.d(BleAntiLostActivity.TAG, "Bluetooth STATE_ON");
                    // TextUtils.isEmpty covers both a null and an empty watch id. With no bound
                    // device a toast is shown and no search is sent.
                    if (TextUtils.isEmpty(DataManager.getInstance().getCurrentChildInfo().getWatchId())) {
                        ToastUtils2.showShortToastRes(R.string.no_device_bound);
                        return;
                    }
                    // The enabled state is checked again through BluetoothUtils before the search
                    // message is sent.
                    if (BluetoothUtils.isBluetoothEnabled(activity))
                        activity.sendSearchMessage();
                    break;
                case BluetoothAdapter.STATE_TURNING_ON:
                    Logger.d(BleAntiLostActivity.TAG, "Bluetooth STAT_TURNING_ON");
                    break;
            }
        }

    }
}
