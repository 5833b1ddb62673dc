// Stand-in for the Qihoo (360) device-id library: a stable id for this install (ANDROID_ID, else a stored random id).
package com.qihoo.sdk.qhdeviceid;

import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;

import java.util.UUID;

public class QHDevice {
    public enum DataType { M2 }

    public static String getDeviceId(Context context, DataType type) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        if (id != null && !id.isEmpty()) return id;
        SharedPreferences prefs = context.getSharedPreferences("qhdevice", Context.MODE_PRIVATE);
        id = prefs.getString(type.name(), null);
        if (id == null) {
            id = UUID.randomUUID().toString().replace("-", "");
            prefs.edit().putString(type.name(), id).apply();
        }
        return id;
    }
}
