/*
 * Takes the tapped entry of the activity's foundDevices list as selectedDevice, and closes the
 * device list dialog if one exists.
 */
package cn.ixneto.appring.ui.avtivity.component.guardian;

import android.view.View;
import android.widget.AdapterView;

import cn.ixneto.appring.common.log.Logger;

class DeviceItemClickListener implements AdapterView.OnItemClickListener {
    final BleConnectingActivity activity;

    DeviceItemClickListener(BleConnectingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Logger.debug(BleConnectingActivity.TAG, "onItemClick--->position=" + position);
        // position indexes foundDevices directly, so the list view must show devices in the same
        // order as that list.
        activity.selectedDevice = activity.foundDevices.get(position);
        if (activity.deviceListDialog != null) {
            activity.deviceListDialog.dismiss();
        }
    }
}
