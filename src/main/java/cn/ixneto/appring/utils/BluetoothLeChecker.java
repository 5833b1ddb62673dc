/*
 * Reports whether the device can use Bluetooth Low Energy. It requires the Bluetooth feature, a
 * BluetoothManager with an adapter, and the BLE feature flag; any failed check returns false.
 */
package cn.ixneto.appring.utils;

import android.annotation.TargetApi;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

public class BluetoothLeChecker
{
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
    public static boolean isBleHardwareAvailable(Context context)
    {
        if (!context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH))
        {
            return false;
        }
        BluetoothManager btManager;
        // An exception while fetching the service counts as no hardware rather than being passed
        // on.
        try
        {
            btManager = (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
        } catch (Exception ignored)
        {
            return false;
        }
        if (btManager == null)
            return false;
        BluetoothAdapter btAdapter = btManager.getAdapter();
        if (btAdapter == null)
            return false;
        return context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE);
    }
}
