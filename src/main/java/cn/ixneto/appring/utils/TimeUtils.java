package cn.ixneto.appring.utils;

import cn.ixneto.appring.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class TimeUtils {
	private static final int MILLIS_PER_SECOND = 1000;
	private static final int MILLIS_PER_MINUTE = 60 * MILLIS_PER_SECOND;

	/**
	 * This mark is shared by isMinuteElapsed and isSecondElapsed, so calling either resets it for
	 * both. It starts at 0, so the first call returns true.
	 */
	private static long lastTickTime;

	/**
	 * Each call of this function will note the system time, every call will compare the system time and the data noted
	 * last time. If the time elapsed is at least 1 minute, return true.
	 */
	public static boolean isMinuteElapsed() {
		long currentTime = System.currentTimeMillis();
		// If the clock moves backwards the difference is negative, and the call returns false
		// until the interval passes again.
		boolean minuteElapsed = currentTime - lastTickTime >= MILLIS_PER_MINUTE;
		lastTickTime = currentTime;

		return minuteElapsed;
	}

	/**
	 * Each call of this function will note the system time, every call will compare the system time and the data noted
	 * last time. If the time elapsed is at least 1 second, return true.
	 */
	public static boolean isSecondElapsed() {
		long currentTime = System.currentTimeMillis();
		boolean secondElapsed = currentTime - lastTickTime >= MILLIS_PER_SECOND;
		lastTickTime = currentTime;

		return secondElapsed;
	}

	/**
	 * Get the current system time.
	 * 
	 * @return current system time
	 */
	public static long currentTimeMillis() {
		// Same epoch milliseconds as System.currentTimeMillis.
		return Calendar.getInstance().getTimeInMillis();
	}

	/**
	 * Provide a time with format "hh:mm", then returns a Date instance, whose hour and minute formatted as the specified
	 * time, for current date.
	 */
	public static Date parseTodayTime(String time) {
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(new Date());
		// Input without a colon returns the current moment unchanged. Seconds and milliseconds are
		// kept from now, not zeroed. Non-numeric parts throw NumberFormatException. A lenient
		// Calendar rolls hour 25 into the next day.
		if (time.indexOf(':') != -1) {
			String strHour = time.substring(0, time.indexOf(':'));
			String strMinute = time.substring(time.indexOf(':') + 1);
			int hour = Integer.parseInt(strHour);
			int minute = Integer.parseInt(strMinute);
			calendar.set(Calendar.HOUR_OF_DAY, hour);
			calendar.set(Calendar.MINUTE, minute);
		}
		return calendar.getTime();
	}

	/**
	 * Format hour and minute as "HH:mm".
	 * 
	 * @return a string contains the hour and minute
	 */
	public static String formatHourMinute(int hour, int minute) {
		StringBuilder sb = new StringBuilder();
		// formatHourMinute(7, 5) gives "07:05". Values of 10 and above are appended unpadded.
		if (hour < 10) {
			sb.append("0");
		}
		sb.append(hour);
		sb.append(":");
		if (minute < 10) {
			sb.append("0");
		}
		sb.append(minute);
		return sb.toString();
	}

	public static String formatChatTime(long timeInMillis) {
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(timeInMillis);
		int year = calendar.get(Calendar.YEAR);
		int month = calendar.get(Calendar.MONTH);
		int day = calendar.get(Calendar.DAY_OF_MONTH);
		int hour = calendar.get(Calendar.HOUR_OF_DAY);
		int minute = calendar.get(Calendar.MINUTE);
		String hourStr = hour >= 10 ? String.format("%d", hour) : String.format("0%d", hour);
		String minuteStr = minute >= 10 ? String.format("%d", minute) : String.format("0%d", minute);
		String formatStr;
		calendar.setTimeInMillis(System.currentTimeMillis());
		// "Yesterday" is detected only within the same month. On 1 March, a message from 28
		// February falls through to the full date format.
		if (year == calendar.get(Calendar.YEAR) && month == calendar.get(Calendar.MONTH)) {
			if (day == calendar.get(Calendar.DAY_OF_MONTH)) {
				formatStr = AppResources.getString3(R.string.chat_time_today) + " " + hourStr + ":" + minuteStr;
			} else if (calendar.get(Calendar.DAY_OF_MONTH) - day == 1) {
				formatStr = AppResources.getString3(R.string.chat_time_yestoday) + " " + hourStr + ":" + minuteStr;
			} else {
				formatStr = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(new Date(timeInMillis));
			}
		} else {
			formatStr = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(new Date(timeInMillis));
		}
		return formatStr;
	}

	/**
	 * Get current timestamp.
	 * 
	 * @return timestamp.
	 */
	public static String currentTimeMillisString() {
		return String.valueOf(currentTimeMillis());
	}
}
