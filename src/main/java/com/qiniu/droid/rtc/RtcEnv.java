/*
 * Process-wide static settings that must be in place before an RtcManager is used. init sets the
 * initialized flag and then initializes the stats reporter and the log manager with the given
 * context. RtcManager's no-setting init overloads check isInitialized and refuse to run before it.
 * The log level is kept here as a static and defaults to INFO.
 */
package com.qiniu.droid.rtc;

import android.content.Context;

import com.qiniu.droid.rtc.log.LogManager;
import com.qiniu.droid.rtc.stats.StatsReporter;

import org.webrtc.Logging;

public class RtcEnv {
    private static final String TAG = "QNRTCEnv";

    /**
     * Set once by init and never cleared again by anything in this class.
     */
    private static boolean initialized;

    private static QNLogLevel logLevel = QNLogLevel.INFO;

    public static void init(Context context) {
        // The flag is raised before the reporter and log manager start, so isInitialized is
        // already true while their init calls are still running.
        initialized = true;
        Logging.i(TAG, "QNRTCEnv init, version: WebRTC-b3b6cd;QNDroidRTC-1.2.0");
        StatsReporter.getInstance().init(context);
        LogManager.getInstance().init(context);
    }

    public static boolean isInitialized() {
        return initialized;
    }

    public static void setLogLevel(QNLogLevel level) {
        logLevel = level;
    }

    public static QNLogLevel getLogLevel() {
        return logLevel;
    }

    public static void setLogFileEnabled(boolean enabled) {
        LogManager.getInstance().setLogFileEnabled(enabled);
    }

    public static void setLogFileCount(int fileCount) {
        // A count of zero or less is only logged, and LogManager keeps its previous count.
        if (fileCount <= 0) {
            Logging.e(TAG, "Log file count can not less than or equal to 0");
        } else {
            LogManager.getInstance().setLogFileCount(fileCount);
        }
    }
}
