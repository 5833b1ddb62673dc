package cn.ixneto.appring.utils;

import android.content.Context;
import android.os.Build;
import android.os.Vibrator;

public class VibratorUtils {
    /**
     * Returned so the caller can cancel(). With repeat index 0 the vibration loops until
     * cancelled.
     */
    public static Vibrator vibrate(Context context) {
        Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        // Start immediately, vibrate 1000 ms, pause 500 ms, then repeat.
        long[] pattern = {0, 1000, 500};
        vibrator.vibrate(pattern, 0);
        return vibrator;
    }

    public static void checkBluetoothLe(Context context) {
        if (context == null) {
            return;
        }
        // There's no direct Bluetooth LE feature flag until Android 4.3 (API18,
        // JELLY_BEAN_MR2), so check Bluetooth LE feature flag on which Android
        // version is >= 4.3
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            if (BluetoothFeatureUtils.isBluetoothLeCapable(context)) {
                // Bluetooth LE is capable
            } else {
                // Bluetooth LE not supported
            }
        }
    }

}
