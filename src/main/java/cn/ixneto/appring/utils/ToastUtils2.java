/*
 * Shows toasts through one static Context that setContext must supply first; the string and
 * long-resource variants return silently while it is null, and showSingleToast reuses one shared
 * Toast.
 */
package cn.ixneto.appring.utils;

import android.content.Context;
import android.widget.Toast;

public class ToastUtils2 {
    /**
     * Created once by showSingleToast and then reused; it keeps the Context it was first made with
     * even after setContext changes it.
     */
    public static Toast toast;
    private static Context context;

    public static void setContext(Context c) {
        context = c;
    }

    public static void showShortToast(String msg) {
        if (context != null && msg != null) {
            Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
        }
    }

    public static void showShortToastRes(int resId) {
        if (context == null && resId > 0) return;
        Toast.makeText(context, resId, Toast.LENGTH_SHORT).show();
    }

    public static void showToastRes(int resId) {
        showShortToastRes(resId);
    }

    public static void showLongToast(String msg) {
        if (context != null && msg != null) {
            Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * 显示一个唯一的Toast，当有多个Toast同时显示，后面显示的Toast会覆盖前面的
     *
     * @param resId The resource id of the string resource to use. Can be formatted text.
     */
    public static void showSingleToast(int resId) {
        if (context == null) {
            return;
        }
        // Reusing the instance means quick repeated calls update one visible toast instead of
        // queuing several.
        if (toast == null) {
            toast = Toast.makeText(context, resId, Toast.LENGTH_SHORT);
        } else {
            toast.setText(resId);
        }
        toast.show();
    }

    public static void showLongToastRes(int resId) {
        if (context == null) {
            return;
        }
        Toast.makeText(context, resId, Toast.LENGTH_LONG).show();
    }


}
