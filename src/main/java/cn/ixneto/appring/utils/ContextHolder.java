/*
 * Keeps a static application Context and offers a dimension lookup that returns 0 for a null
 * context or a non-positive resource id.
 */
package cn.ixneto.appring.utils;

import android.content.Context;

public class ContextHolder {
    private static Context appContext;

    public static void setAppContext(Context context) {
        appContext = context;
    }

    public static int getDimensionPixelSize2(Context context, int id) {
        if (context == null || id <= 0) return 0;
        return context.getResources().getDimensionPixelSize(id);
    }
}
