/*
 * Maps lower-case 128-bit GATT UUID strings to readable names; the static block fills the map
 * once, when the class loads.
 */
package cn.ixneto.appring.config;

import java.util.HashMap;

public class GattServiceNames {
    private static HashMap<String, String> serviceNames = new HashMap();
    public static String heartRateMeasurementUuid = "00002a37-0000-1000-8000-00805f9b34fb";
    /**
     * This descriptor UUID is not given a name in the map.
     */
    public static String clientConfigDescriptorUuid = "00002902-0000-1000-8000-00805f9b34fb";

    static{
        serviceNames.put("0000180d-0000-1000-8000-00805f9b34fb","Heart Rate Service");
        serviceNames.put("0000180a-0000-1000-8000-00805f9b34fb","Device Information Service");
        // Keyed through the public field, so this entry matches that field's starting value.
        serviceNames.put(heartRateMeasurementUuid,"Heart Rate Measurement");
        serviceNames.put("00002a29-0000-1000-8000-00805f9b34fb","Manufacturer Name String");
    }
}
