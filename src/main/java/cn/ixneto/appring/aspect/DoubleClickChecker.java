/*
 * Decides whether a click repeats the last accepted click on the same view id within a given
 * interval, using static state shared by all views.
 */
package cn.ixneto.appring.aspect;

import android.os.SystemClock;
import android.util.Log;
import android.view.View;

/**
 * 判断双击点击事件是否合法
 */
public class DoubleClickChecker {
    private static long lastClickTime = 0L;
    private static int lastViewId = 0;

    public static boolean isFastDoubleClick(View v, long defIntervalTime) {
        int viewId = v.getId();
        long time = SystemClock.elapsedRealtime();
        long timeD = time - lastClickTime;
        // A suppressed click does not move lastClickTime, so the gap counts from the last accepted
        // click: with 300, clicks at t, t+200 and t+400 give false, true, false.
        if (Math.abs(timeD) < defIntervalTime && viewId == lastViewId) {
            Log.e("isFastDoubleClick", "true");
            return true;
        } else {
            lastClickTime = time;
            lastViewId = viewId;
            Log.e("isFastDoubleClick", "false");
            return false;
        }
    }

    public static boolean isDoubleClick(View v, long defIntervalTime) {
        return isFastDoubleClick(v, defIntervalTime);
    }

    public static boolean isFastDoubleClick2(View v, long defIntervalTime) {
        return isFastDoubleClick(v, defIntervalTime);
    }
}
