/*
 * Two Bluetooth checks: whether BLE is supported at all, and whether the adapter is currently
 * switched on.
 */
package cn.ixneto.appring.utils;

import android.annotation.TargetApi;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

public class BluetoothUtils
{
    /**
     * Runs the same checks as BluetoothLeChecker.isBleHardwareAvailable, without the classic
     * Bluetooth feature test and without the exception guard around getSystemService. Returns
     * false when the manager or adapter is missing.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
    public static boolean isBleAvailable(Context context) {
        BluetoothManager btManager = (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
        if (btManager == null)
            return false;
        BluetoothAdapter btAdapter = btManager.getAdapter();
        if (btAdapter == null)
            return false;
        return context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE);
    }
    public static boolean isBluetoothEnabled(Context context)
    {
        BluetoothManager mBluetoothManager = (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
        // Below API 18 this always returns false, even if Bluetooth is on.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2)
        {
            return false;
        }
        BluetoothAdapter mBluetoothAdapter;
        mBluetoothAdapter = mBluetoothManager == null ? null : mBluetoothManager.getAdapter();
        // A null manager, a null adapter or a disabled adapter all give false.
        if (null != mBluetoothAdapter && mBluetoothAdapter.isEnabled())
        {

            return true;
        }

        return false;
    }
}
