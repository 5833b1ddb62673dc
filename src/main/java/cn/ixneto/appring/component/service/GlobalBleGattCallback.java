/*
 * GATT callback shared by all devices of GlobalBleService. It keeps service.deviceStates in step
 * with the links, adding a DeviceState when a device connects and removing the matching one when
 * it drops, and it starts service discovery right after connecting. Discovered services go to
 * onGattServicesDiscovered and notification bytes go to handleRecordData, so interpretation lives
 * in the service. The other callbacks only log the device name.
 */
package cn.ixneto.appring.component.service;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.os.Message;

import cn.ixneto.appring.common.log.Logger;

class GlobalBleGattCallback extends BluetoothGattCallback {
    final GlobalBleService service;

    GlobalBleGattCallback(GlobalBleService service) {
        this.service = service;
    }

    @Override
    public void onConnectionStateChange(BluetoothGatt gatt, int status,
                                        int newState) {
        super.onConnectionStateChange(gatt, status, newState);
        Logger.debug(GlobalBleService.LOG_TAG, "onConnectionStateChange,deviceName:"
                + (gatt.getDevice() == null ? null : gatt.getDevice().getName()));

        if (newState == BluetoothGatt.STATE_CONNECTED) {
            // The DeviceState wraps this gatt so the disconnect branch can find the entry again by
            // reference.
            service.deviceStates.add(new GlobalBleService.DeviceState(
                    gatt));

            // Discovery is requested as soon as the link is up; its result arrives in
            // onServicesDiscovered.
            gatt.discoverServices();
        } else if (newState == BluetoothGatt.STATE_DISCONNECTED) {
            // Entries are matched by object identity. Only the first match is removed, and the
            // loop stops at once because removal shifts the later indexes; if nothing matches, the
            // list is left as it is.
            for (int i = 0; i < service.deviceStates.size(); i++) {

                GlobalBleService.DeviceState state = service.deviceStates.get(i);
                if (state.gatt == gatt) {
                    service.deviceStates.remove(i);
                    break;

                }
            }

            // Clients get message code 8 only when the dropped device's name is the current watch;
            // other devices leave the list without notice.
            if (service.isCurrentWatchName(
                    gatt.getDevice().getName())) {
                Message msg = Message.obtain(null, 8);
                service.sendToClients(msg);
            }
        }
    }

    @Override
    public void onServicesDiscovered(BluetoothGatt gatt, int status) {
        super.onServicesDiscovered(gatt, status);
        Logger.debug(GlobalBleService.LOG_TAG, "onServiceDiscovered,deviceName:"
                + (gatt.getDevice() == null ? null : gatt.getDevice().getName()));

        // The status argument is not checked; the service decides what to do with the discovered
        // gatt.
        service.onGattServicesDiscovered(gatt);
    }

    @Override
    public void onCharacteristicRead(BluetoothGatt gatt,
                                     BluetoothGattCharacteristic characteristic, int status) {
        super.onCharacteristicRead(gatt, characteristic, status);
        Logger.debug(GlobalBleService.LOG_TAG, "onCharacteristicRead,deviceName:"
                + (gatt.getDevice() == null ? null : gatt.getDevice().getName()));
    }

    @Override
    public void onCharacteristicWrite(BluetoothGatt gatt,
                                      BluetoothGattCharacteristic characteristic, int status) {
        super.onCharacteristicWrite(gatt, characteristic, status);
        Logger.debug(GlobalBleService.LOG_TAG, "onCharacteristicWrite");
    }

    @Override
    public void onCharacteristicChanged(BluetoothGatt gatt,
                                        BluetoothGattCharacteristic characteristic) {
        super.onCharacteristicChanged(gatt, characteristic);
        // 接收特征数据，UUID，数据的原始byte数组
        Logger.debug(GlobalBleService.LOG_TAG, "onCharacteristicChanged,deviceName:"
                + (gatt.getDevice() == null ? null : gatt.getDevice().getName()));
        byte[] data = characteristic.getValue();

        // The raw value goes to handleRecordData with no length or null check here.
        service.handleRecordData(data);
    }

    @Override
    public void onDescriptorRead(BluetoothGatt gatt,
                                 BluetoothGattDescriptor descriptor, int status) {
        super.onDescriptorRead(gatt, descriptor, status);
        Logger.debug(GlobalBleService.LOG_TAG, "onDescriptorRead");
    }

    @Override
    public void onDescriptorWrite(BluetoothGatt gatt,
                                  BluetoothGattDescriptor descriptor, int status) {
        super.onDescriptorWrite(gatt, descriptor, status);
        Logger.debug(GlobalBleService.LOG_TAG, "onDescriptorWrite");
    }

    @Override
    public void onReliableWriteCompleted(BluetoothGatt gatt, int status) {
        super.onReliableWriteCompleted(gatt, status);
        Logger.debug(GlobalBleService.LOG_TAG, "onReliableWriteCompleted");
    }

    @Override
    public void onReadRemoteRssi(BluetoothGatt gatt, int rssi, int status) {
        super.onReadRemoteRssi(gatt, rssi, status);
        Logger.debug(GlobalBleService.LOG_TAG, "onReadRemoteRssi,deviceName:"
                + (gatt.getDevice() == null ? null : gatt.getDevice().getName()));
    }

    @Override
    public void onMtuChanged(BluetoothGatt gatt, int mtu, int status) {
        super.onMtuChanged(gatt, mtu, status);
        Logger.debug(GlobalBleService.LOG_TAG, "onMtuChanged,deviceName:"
                + (gatt.getDevice() == null ? null : gatt.getDevice().getName()));
    }

}
