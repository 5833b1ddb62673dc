package cn.ixneto.appring.utils;

import android.annotation.TargetApi;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.pm.PackageManager;

public class BluetoothFeatureUtils {

    /**
     * Check if Bluetooth LE is capable of this Android device
     */
    @TargetApi(18)
    public static boolean isBluetoothLeCapable(Context context) {
        boolean result = false;
        // First check if system has Bluetooth feature
        if (context.getPackageManager().hasSystemFeature(
                PackageManager.FEATURE_BLUETOOTH)) {
            // Then check if BluetoothAdapter is available
            BluetoothManager bluetoothManager;
            try {
                bluetoothManager = (BluetoothManager) context
                        .getSystemService(Context.BLUETOOTH_SERVICE);
            } catch (Exception e) {
                return result;
            }
            if (bluetoothManager == null) {
                return result;
            }
            BluetoothAdapter bluetoothAdapter = bluetoothManager.getAdapter();

            if (bluetoothAdapter != null) {
                // Finally check if system FEATURE_BLUETOOTH_LE is available
                result = context.getPackageManager().hasSystemFeature(
                        PackageManager.FEATURE_BLUETOOTH_LE);
            }
        }

        return result;
    }
}
