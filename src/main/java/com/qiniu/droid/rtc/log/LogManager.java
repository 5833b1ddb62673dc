package com.qiniu.droid.rtc.log;

import android.content.Context;

import java.io.File;

/**
 * The engine's log folder: made when log files are enabled, trimmed to the newest files when a
 * file count is set.
 */
public class LogManager {
    private static final LogManager INSTANCE = new LogManager();

    private File logDir;

    public static LogManager getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
        logDir = new File(context.getFilesDir(), "qnrtc_log");
    }

    public void setLogFileEnabled(boolean enabled) {
        if (enabled && logDir != null) {
            logDir.mkdirs();
        }
    }

    /**
     * Removes the oldest files beyond the new count.
     */
    public void setLogFileCount(int count) {
        File[] files = logDir == null ? null : logDir.listFiles();
        if (files == null || files.length <= count) {
            return;
        }
        java.util.Arrays.sort(files, (a, b) -> Long.compare(a.lastModified(), b.lastModified()));
        for (int i = 0; i < files.length - count; i++) {
            files[i].delete();
        }
    }
}
