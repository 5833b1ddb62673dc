/*
 * Holds the custom BLE service and characteristic UUIDs, written in 128-bit form on the Bluetooth
 * base UUID; the upper-case and camel-case names are aliases bound to these same two UUID objects.
 */
package cn.ixneto.appring.config;

import java.util.UUID;

public class BleUuids {
    public static final UUID customServiceUuid = UUID.fromString("000018b0-0000-1000-8000-00805f9b34fb");
    public static final UUID customCharacteristicUuid = UUID.fromString("00002aa0-0000-1000-8000-00805f9b34fb");
    public static final UUID SERVICE_UUID = customServiceUuid;
    public static final UUID serviceUuid = customServiceUuid;
    public static final UUID CHARACTERISTIC_UUID = customCharacteristicUuid;
    public static final UUID characteristicUuid = customCharacteristicUuid;

}
