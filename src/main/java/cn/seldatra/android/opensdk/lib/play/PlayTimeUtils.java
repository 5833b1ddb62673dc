/*
 * Converts a "minutes:seconds" play time to milliseconds, or 0 for empty or colon-free input.
 */
package cn.seldatra.android.opensdk.lib.play;

import android.text.TextUtils;

public class PlayTimeUtils {
	public static int parsePlayTime(String job_item_play_time){
		if(!TextUtils.isEmpty(job_item_play_time)&&job_item_play_time.contains(":")){
			String[] split = job_item_play_time.split(":");
			int min = Integer.parseInt(split[0]);
			int sec = Integer.parseInt(split[1]);
			// For "3:25", (3*60+25)*1000 = 205000; only the first two fields are read.
			int result = (min*60+sec)*1000;
			return result;
		}else{
			return 0;
		}
	}
}
