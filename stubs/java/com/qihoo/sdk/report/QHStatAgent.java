// Stand-in for the Qihoo (360) statistics agent: nothing is reported anywhere.
package com.qihoo.sdk.report;

import android.content.Context;

public class QHStatAgent {
    public static void init(Context context) {
    }

    public static void openActivityDurationTrack(Context context) {
    }

    public static void setDefaultUploadPolicy(Context context, int policy) {
    }

    public static void setLoggingEnabled(Context context, boolean enabled) {
    }

    public static void setUserId(Context context, String userId) {
    }

    public static void onError(Context context) {
    }

    public static void onPageStart(Context context, String pageName) {
    }

    public static void onPageEnd(Context context, String pageName) {
    }
}
