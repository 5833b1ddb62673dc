package cn.ixneto.appring.common.log;

import android.util.Log;

import cn.ixneto.appring.BuildConfig;

public class Logger {

    private static final String TAG = "appring";

    public static void log(String tag, String msg) {
        if (BuildConfig.LOG_ENABLED) {
            Log.d(tag, String.valueOf(msg));
        }
    }

    public static void log(String msg) {
        log(TAG, msg);
    }

    public static void logMessage(String msg) {
        log(TAG, msg);
    }

    public static void debug(String tag, String msg) {
        log(tag, msg);
    }

    public static void debug(String msg) {
        log(TAG, msg);
    }

    public static void d(String tag, String msg) {
        log(tag, msg);
    }

    public static void a(String tag, String msg) {
        log(tag, msg);
    }

    public static void print(String tag, String msg) {
        log(tag, msg);
    }

    public static void info(String tag, String msg) {
        if (BuildConfig.LOG_ENABLED) {
            Log.i(tag, String.valueOf(msg));
        }
    }

    public static void i(String tag, String msg) {
        info(tag, msg);
    }

    public static void warn(String tag, String msg) {
        if (BuildConfig.LOG_ENABLED) {
            Log.w(tag, String.valueOf(msg));
        }
    }

    public static void w(String tag, String msg) {
        warn(tag, msg);
    }

    public static void error(String tag, String msg) {
        if (BuildConfig.LOG_ENABLED) {
            Log.e(tag, String.valueOf(msg));
        }
    }

    public static void e(String tag, String msg) {
        error(tag, msg);
    }
}
