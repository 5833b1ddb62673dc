/*
 * Creates and queries the app's directories on primary external storage. ensureAppDir, reached
 * through prepareStorage, checks the mount state and free space before creating the app directory;
 * the avatar directory is created under it on demand by getAvatarDirPath.
 */
package cn.ixneto.appring.utils;

import android.os.Environment;
import android.os.StatFs;

import cn.ixneto.appring.R;
import cn.ixneto.appring.common.log.Logger;

import java.io.File;

/**
 * App外部存储目录的创建与查询
 *
 */
public class StorageUtils {

    private static final String TAG = "F";

    private static final String APP_DIR_NAME = "Ixneto";
    private static final String AVATAR_DIR_NAME = "avatar";
    private static final String SETTINGS_DIR_NAME = "settings";

    /**
     * Threshold in megabytes below which ensureAppDir shows a low-space toast; it does not stop
     * the directory from being created.
     */
    private static final int MIN_FREE_MB = 5;

    public static boolean prepareStorage() {
        return ensureAppDir();
    }

    public static boolean createAppDir() {
        // File collapses the doubled separator, so the directory is the same one getAppDirPath
        // names.
        String path = Environment.getExternalStorageDirectory() + "//" + APP_DIR_NAME;
        File dir = new File(path);
        if (dir.exists()) {
            return true;
        } else if (dir.mkdir()) {
            return true;
        }
        return false;
    }

    public static boolean createAvatarDir() {
        String path = getAppDirPath() + "//" + AVATAR_DIR_NAME;
        File dir = new File(path);
        if (dir.exists()) {
            return true;
        } else {
            // mkdirs also creates the app directory if it is missing.
            return dir.mkdirs();
        }
    }

    public static String getAppDirPath() {
        return Environment.getExternalStorageDirectory() + "//" + APP_DIR_NAME;
    }

    public static String getAvatarDirPath() {
        // The result of creation is not checked, so the path is returned even if the directory
        // could not be made.
        createAvatarDir();
        return getAppDirPath() + "//" + AVATAR_DIR_NAME;
    }

    public static long getAvailableMb() {
        File path = Environment.getExternalStorageDirectory();
        StatFs stat = new StatFs(path.getPath());
        long blockSize = stat.getBlockSize();
        long availableBlocks = stat.getAvailableBlocks();
        // Integer maths, truncating down: 262144 free blocks of 4096 bytes give 1073741824 bytes,
        // which is 1024 MB.
        return availableBlocks * blockSize / 1024 / 1024;

    }

    public static boolean ensureAppDir() {
        if (!isStorageMounted()) {
            return false;
        }
        if (getAvailableMb() < MIN_FREE_MB) {
            ToastUtils2.showLongToastRes(R.string.no_enough_space_tip);
        }
        String path = Environment.getExternalStorageDirectory() + "//" + APP_DIR_NAME;
        File dir = new File(path);
        if (dir.exists()) {
            Logger.log(TAG, "Ixneto root dir already exists");
            return true;
        }
        return dir.mkdir();
    }

    public static boolean isStorageReadable() {
        String state = Environment.getExternalStorageState();
        // Readable includes read-only mounts, whereas isStorageMounted below accepts only a
        // writable mount.
        if (Environment.MEDIA_MOUNTED.equals(state) || Environment.MEDIA_MOUNTED_READ_ONLY.equals(state)) {
            return true;
        }
        return false;
    }

    public static boolean isStorageMounted() {
        String state = Environment.getExternalStorageState();
        if (Environment.MEDIA_MOUNTED.equals(state)) {
            return true;
        }
        return false;
    }
}
