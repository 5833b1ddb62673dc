/*
 * Reads device facts: the build model, a device ID from the imported device-ID library, and
 * dimension sizes through a Context the caller passes in.
 */
package cn.ixneto.appring.utils;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.qihoo.sdk.qhdeviceid.QHDevice;

public class DeviceUtils {

    private static Context context;

    public static String getModel() {
        return Build.MODEL;
    }

    public static void setContext(Context context) {
        DeviceUtils.context = context;
    }

    /**
     * Unlike AppResources, this takes the Context as an argument and treats an id of 0 or below as
     * missing, returning 0 without a lookup.
     */
    public static int getDimensionPixelSize2(Context context,  int id) {
        if (context != null && id > 0) {
            return context.getResources().getDimensionPixelSize(id);
        }
        return 0;
    }

    /**
     * 是否为华为MT7机型
     */
    public static boolean isHuaweiMt7Device() {
        String model = getModel();
        if (TextUtils.isEmpty(model)) {
            return false;
        }
        // Upper-casing makes the match case-insensitive, so a lower-case model name also matches;
        // both substrings must appear.
        model = model.toUpperCase();
        return model.contains("HUAWEI") && model.contains("MT7");
    }

    public static String getDeviceId(Context context) {
        return QHDevice.getDeviceId(context,  QHDevice.DataType.M2);
    }
}
