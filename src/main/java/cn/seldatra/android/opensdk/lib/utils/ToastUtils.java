/*
 * Shows text through one shared Toast that every method reuses. The first call creates it from the
 * application context, and later calls only swap its text and show it again, so quick successive
 * calls replace the visible message instead of queuing new toasts. The duration is fixed when the
 * Toast is created: no method calls setDuration, so later time, long or short choices do not
 * change it.
 */
package cn.seldatra.android.opensdk.lib.utils;

import android.content.Context;
import android.widget.Toast;

/**
 * 防止连续出现重复文字和默认吐史时间
 */
public class ToastUtils {
       /**
        * Created by whichever show method runs first and never reset, since it is static.
        */
       private static Toast toast = null;

       /**
        * Throws even when reached through reflection, so no instance can exist.
        */
       private ToastUtils() {
               /** cannot be instantiated **/
               throw new UnsupportedOperationException("cannot be instantiated");
       }

       public static boolean isShow = true;
       public static void makeText(Context context, String text, int time) {

           if (toast == null) {
                // The application context keeps the static Toast from holding on to the caller's
                // Activity.
                toast = Toast.makeText(context.getApplicationContext(), null, time);
                toast.setText(text);
            } else {
                toast.setText(text);
            }
           toast.show();
    }

		public static void show(Context context ,CharSequence text, int time) {

                if (toast == null) {
                 toast = Toast.makeText(context.getApplicationContext(), null, time);
                 toast.setText(text);
             } else {
                 toast.setText(text);
             }
            toast.show();
	}

       public static void showLong(Context context ,CharSequence text) {

           if (toast == null) {
                toast = Toast.makeText(context.getApplicationContext(), null, Toast.LENGTH_LONG);
                toast.setText(text);
            } else {
                toast.setText(text);
            }
           toast.show();
       }

       public static void showShort(Context context ,CharSequence text) {
           if (toast == null) {
                toast = Toast.makeText(context.getApplicationContext(), null, Toast.LENGTH_SHORT);
                toast.setText(text);
            } else {
                toast.setText(text);
            }
           toast.show();
	}

   /**
    * The int overloads take a string resource id, which Toast.setText(int) resolves to text.
    */
   public static void show(Context context ,int resId, int time) {

           if (toast == null) {
            toast = Toast.makeText(context.getApplicationContext(), null, time);
            toast.setText(resId);
        } else {
            toast.setText(resId);
        }
       toast.show();
   }

       public static void showLong(Context context ,int resId) {

           if (toast == null) {
                toast = Toast.makeText(context.getApplicationContext(), null, Toast.LENGTH_LONG);
                toast.setText(resId);
            } else {
                toast.setText(resId);
            }
           toast.show();
	}

       public static void showShort(Context context ,int resId) {

           if (toast == null) {
                toast = Toast.makeText(context.getApplicationContext(), null,
                        Toast.LENGTH_SHORT);
                toast.setText(resId);
            } else {
                toast.setText(resId);
            }
           toast.show();
	}
}
