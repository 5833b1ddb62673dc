/*
 * Starts a looping vibration pattern and hands back the Vibrator that keeps running it.
 */
package cn.ixneto.appring.utils;

import android.content.Context;
import android.os.Build;
import android.os.Vibrator;

/**
 * 用于手机震动的工具类，使用该类时请在配置文件中加入权限：
 *android.permission.VIBRATE
 */

public class VibrateUtils {
	/**
	 * API 18 及以上时执行一次检查，检查结果未被使用，不会震动。
	 */
	public static void checkBluetoothLe(Context context) {
		if (context == null) {
			return;
		}
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2 && !BluetoothLeChecker.isBleHardwareAvailable(context)) {
		}
	}
	
	/**
	 * 按照指定的模式循环震动
	 * */
	public static Vibrator startVibration(Context context) {
		Vibrator vibrator = (Vibrator) context.getSystemService(
				Context.VIBRATOR_SERVICE); 
		long [] pattern = {0,1000,500}; // 停止 开启 停止
		// Pattern: wait 0 ms, vibrate 1000 ms, pause 500 ms; repeat index 0 restarts from the
		// first entry until cancel() is called on the returned Vibrator.
		vibrator.vibrate(pattern, 0);
		return vibrator;
	}
}
