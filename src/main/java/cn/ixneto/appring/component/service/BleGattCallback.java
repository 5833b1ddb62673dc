/*
 * Relays the GATT events of BleService's single connection to its clients as Messages and keeps
 * the service's fields in step with them. Connection changes store the gatt and report success or
 * failure. In ANTI_LOST mode they also save a connected flag in preferences, and after a drop they
 * try to reconnect through service.gatt unless Bluetooth is unavailable. Finished discovery hands
 * over to discoverChosenCharacteristic, notification bytes are routed by service.recordState, and
 * each RSSI reading drives the range check; the remaining callbacks only log.
 */
package cn.ixneto.appring.component.service;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.os.Message;

import cn.ixneto.appring.R;
import cn.ixneto.appring.common.log.Logger;
import cn.ixneto.appring.data.bean.CancelRecordNotifyBean;
import cn.ixneto.appring.data.bean.DeleteRecordNotifyBean;
import cn.ixneto.appring.data.bean.RecordNotifyBean;
import cn.ixneto.appring.utils.AppResources;
import cn.ixneto.appring.utils.PreferenceUtils;

class BleGattCallback extends BluetoothGattCallback{
    final BleService service;
    BleGattCallback(BleService service){
        this.service = service;
    }
    @Override
    public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
        super.onConnectionStateChange(gatt, status, newState);
        Logger.debug(BleService.TAG,"onConnectionStateChange,status=" + status + ",newState=" + newState);
        if(newState == BluetoothGatt.STATE_CONNECTED)
        {
            // Kept on the service so the disconnect branch below can call connect() on the same
            // object to reconnect.
            service.gatt = gatt;
            Message msg = Message.obtain(null,BleService.MSG_CONNECT_SUCCEED);
            service.sendToClients(msg);
            //断开连接提醒开关打开才会保存连接状态
            if(service.recordState == BleService.RECORD_STATE.ANTI_LOST){
                PreferenceUtils.putBoolean(service.getPackageName(), "KeyConnectState", true);
            }
        }else if(newState == BluetoothGatt.STATE_DISCONNECTED)//链接状态改变
        {
            Message msg = Message.obtain(null,BleService.MSG_CONNECT_ERROR);
            service.sendToClients(msg);
            //断开连接提醒开关打开才会保存连接状态
            if(service.recordState == BleService.RECORD_STATE.ANTI_LOST){
                PreferenceUtils.putBoolean(service.getPackageName(), "KeyConnectState", false);

                // The alarm sounds only in ANTI_LOST mode and only when remindFlag is set.
                if(service.remindFlag){
                    service.startAlarm(AppResources.getString3(R.string.alarm_content_broken));
                }
            }

            // When Bluetooth is usable the existing gatt is reused: if connect() returns true,
            // discovery is requested and MSG_CONNECT_SUCCEED is sent right away, without waiting
            // for a STATE_CONNECTED callback.
            if (!service.isBluetoothUnavailable()) {
                boolean connect = service.gatt.connect();
                if(connect){
                    service.gatt.discoverServices();
                    service.sendToClients(Message.obtain(null,BleService.MSG_CONNECT_SUCCEED));
                }
            } else {
                Logger.debug(BleService.TAG,"bluetoothAdapter is null");
                // Otherwise the gatt is closed and cleared, so no later callback reconnects
                // through it.
                service.gatt.close();
                service.gatt = null;
            }
        }

        // These two checks run for every newState, connected or disconnected: outside ANTI_LOST
        // mode services are discovered again, and in ANTI_LOST mode the RSSI timer is started
        // instead.
        if(gatt != null && service.recordState != BleService.RECORD_STATE.ANTI_LOST){
            gatt.discoverServices();
        }

        if(gatt != null && service.recordState == BleService.RECORD_STATE.ANTI_LOST){
            service.startRssiTimer();
        }

    }

    @Override
    public void onServicesDiscovered(BluetoothGatt gatt, int status) {
        super.onServicesDiscovered(gatt, status);
        Logger.debug(BleService.TAG,"onServiceDiscovered");
        // The status argument is not checked before handing over.
        service.discoverChosenCharacteristic();
    }

    @Override
    public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
        super.onCharacteristicRead(gatt, characteristic, status);
        Logger.debug(BleService.TAG,"onCharacteristicRead");
    }

    @Override
    public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
        super.onCharacteristicWrite(gatt, characteristic, status);
        Logger.debug(BleService.TAG,"onCharacteristicWrite");
    }

    @Override
    public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
        super.onCharacteristicChanged(gatt, characteristic);
        //接收特征数据，UUID，数据的原始byte数组
        Logger.debug(BleService.TAG,"onCharacteristicChanged");
        byte[] data = characteristic.getValue();

        // Null values and values shorter than 6 bytes are dropped without any message to clients.
        if(data!= null && data.length >= 6){
            // Builds a hex dump for the log with two digits and a space per byte, so bytes 0x01
            // and 0xA0 give "01 A0 ".
            StringBuilder stringBuilder = new StringBuilder(data.length);
            for(byte byteChar : data)
                stringBuilder.append(String.format("%02X ", byteChar));
            Logger.debug(BleService.TAG,"data.length=" + data.length + ",data="+stringBuilder.toString());

            // What the bytes mean depends on the mode the service is in, not on the payload alone.
            if(service.recordState == BleService.RECORD_STATE.DELETE_RECORD){
                DeleteRecordNotifyBean deleteRecordNotifyBean = new DeleteRecordNotifyBean(data);
                // Status 1 means success and any other value means failure; the bean travels as
                // the message object either way.
                Message msg = deleteRecordNotifyBean.getStatus() == 1 ? Message.obtain(null, BleService.MSG_DELETE_SUCCEED,deleteRecordNotifyBean):Message.obtain(null, BleService.MSG_DELETE_FAILED,deleteRecordNotifyBean);
                service.sendToClients(msg);
            }else if(service.recordState == BleService.RECORD_STATE.SYNC_RECORD){
                // During sync only the byte count is reported, in arg1; the bytes themselves are
                // not passed on.
                Message msg = Message.obtain(null,BleService.MSG_SYNC_DATA_LENGTH,data.length,0);
                service.sendToClients(msg);
            }else{
                // In any other mode a type byte read from the payload chooses the reply: 2 is a
                // cancel callback, 4 is a failure carrying its reason id in arg1, and every other
                // value is a successful record.
                byte a2iType  = RecordNotifyBean.getCallbackA2iType(data);
                Logger.debug(BleService.TAG,"a2iType:"+a2iType);
                if(a2iType == 2){
                    Message msg = Message.obtain(null,BleService.MSG_CANCEL_RECORD_CALLBACK,new CancelRecordNotifyBean(data));
                    service.sendToClients(msg);
                }else if(a2iType == 4){
                    Message msg = Message.obtain(null,BleService.MSG_RECORD_FAILED,new RecordNotifyBean(data).getVoiceFileIdOrFailReasonId(),0);
                    service.sendToClients(msg);
                }else{
                    RecordNotifyBean recordNotifyBean = new RecordNotifyBean(data);
                    Message msg = Message.obtain(null,BleService.MSG_RECORD_SUCCEED,recordNotifyBean);
                    service.sendToClients(msg);
                    // The next record index is the reported count plus one, wrapped to stay at 3
                    // or below: times 1 gives 2, and times 3 gives 4, which resets to 1.
                    service.recordIndex = recordNotifyBean.getTimes()+ 1;
                    Logger.debug(BleService.TAG,"mRecordTimes:"+service.recordIndex);
                    if(service.recordIndex > 3){
                        service.recordIndex = 1;
                    }
                }
            }
        }
    }

    @Override
    public void onDescriptorRead(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
        super.onDescriptorRead(gatt, descriptor, status);
        Logger.debug(BleService.TAG,"onDescriptorRead");
    }

    @Override
    public void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
        super.onDescriptorWrite(gatt, descriptor, status);
        Logger.debug(BleService.TAG,"onDescriptorWrite");
    }

    @Override
    public void onReliableWriteCompleted(BluetoothGatt gatt, int status) {
        super.onReliableWriteCompleted(gatt, status);
        Logger.debug(BleService.TAG,"onReliableWriteCompleted");
    }

    @Override
    public void onReadRemoteRssi(BluetoothGatt gatt, int rssi, int status) {
        super.onReadRemoteRssi(gatt, rssi, status);
        // In range, connectRunnable is posted to run after 5 seconds. Out of range, any pending
        // run is cancelled, clients are told to go back to normal, and vibration stops.
        if (service.isWithinRange(rssi)) {
            service.handler.postDelayed(service.connectRunnable, 5000L);
        } else {
            service.handler.removeCallbacks(service.connectRunnable);
            service.sendToClients(Message.obtain(null, BleService.MSG_BACK_TO_NORMAL));
            service.stopVibration();
        }

        // Every reading is also sent to clients, with the RSSI value in arg1.
        service.sendToClients(Message.obtain(null, BleService.MSG_UPDATE_RSSI, rssi, 0));
    }
    @Override
    public void onMtuChanged(BluetoothGatt gatt, int mtu, int status) {
        super.onMtuChanged(gatt, mtu, status);
        Logger.debug(BleService.TAG,"onMtuChanged");
    }

}
