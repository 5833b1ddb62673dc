// Stand-in for the Xiaomi push SDK's MiPushClient: it shows no notifications, so there are none to clear.
package com.xiaomi.mipush.sdk;

import android.content.Context;

public class MiPushClient {
    public static void clearNotification(Context context, int notifyId) {
    }

    public static void clearNotification(Context context) {
    }
}
