/*
 * Turns a tap in BleConnectingActivity's device list into a connect request: the device at that
 * position is stored as chosenDevice and sent to BleService as the object of a start-connect
 * message.
 */
package cn.ixneto.appring.ui.activity.component.guardian;

import android.os.Message;
import android.os.RemoteException;
import android.view.View;
import android.widget.AdapterView;

import cn.ixneto.appring.common.log.Logger;
import cn.ixneto.appring.component.service.BleService;

class BleConnectingItemClickListener implements AdapterView.OnItemClickListener {
    final BleConnectingActivity activity;

    BleConnectingItemClickListener(BleConnectingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        Logger.info(BleConnectingActivity.TAG, "onItemClick--->position=" + position);
        // position indexes foundDevices directly. Picking records the device, asks the service to
        // connect to it and closes the dialog if one is shown.
        activity.chosenDevice = activity.foundDevices.get(position);
        try {
            // serviceMessenger is assigned by BleConnectingServiceConnection when the service
            // binds; a RemoteException is only printed, and the dialog is still dismissed
            // afterwards.
            activity.serviceMessenger.send(Message.obtain(null, BleService.MSG_START_CONNECT_GATT, activity.chosenDevice));
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        if (activity.deviceListDialog != null) {
            activity.deviceListDialog.dismiss();
        }
    }
}
