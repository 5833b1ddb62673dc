/*
 * Stores bitmaps on disk as JPEG entries in a DiskLruCache, and getInstance hands out one shared
 * instance. The request's cache key names each entry: putBitmap writes it through an editor, and
 * openStream returns its bytes. getBitmap and loadBitmapFromDisk decode those bytes through
 * DiskDecodeTask or StreamDecodeTask, and both tasks call back into openStream. If opening the
 * cache throws, diskCache stays null; remove and put then do nothing, and openStream returns null.
 */
package cn.ixneto.appring.bitmapcache;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Environment;

import com.jakewharton.disklrucache.DiskLruCache;
import com.nostra13.universalimageloader.utils.IoUtils;
import cn.ixneto.appring.common.log.Logger;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class DiskBitmapCache implements BitmapStore{
    private final static String TAG = "e";

    private static final int MEGABYTE = 1024 * 1024;

    // 单处缓存空间大小
    private static final int DISK_CACHE_SIZE = 1024 * 1024 * 5;

    // 缓存文件夹
    private static final String CACHE_SUBDIR = "bitmap";

    /**
     * 单例支持
     */
    private static volatile DiskBitmapCache instance;

    /**
     * Null until DiskLruCache.open succeeds, and it stays null if open throws; removeBitmap,
     * putBitmap and openStream each check it before touching the disk.
     */
    private DiskLruCache diskCache;

    private DiskBitmapCache(Context context){
        initDiskCache(context);
    }

    /**
     * 单例获得实例
     *
     * @param context Context
     * @return 单例DiskCache
     */
    public static DiskBitmapCache getInstance(Context context) {
        // The volatile field plus the second null test inside the lock mean that concurrent first
        // calls build only one instance. Only the Context from that first call is used; later
        // Context arguments are ignored.
        if (instance == null) {
            synchronized (DiskBitmapCache.class) {
                if (instance == null)
                    instance = new DiskBitmapCache(context);
            }
        }
        return instance;
    }

    /**
     * 初始化Disk缓存
     * @param context
     */
    private void initDiskCache(Context context){
        try {

            File diskCacheDir = getCacheFile(context, CACHE_SUBDIR);

            if (!diskCacheDir.exists()) {
                diskCacheDir.mkdirs();
            }

            Logger.log(TAG, "cacheDir="+diskCacheDir.getPath());
            Logger.log(TAG, "getAppVersion="+getAppVersion(context));
            // Passing the app's versionCode as the cache version makes DiskLruCache discard stored
            // entries after a version change. The value count of 1 makes index 0 the only slot,
            // which is why newOutputStream(0) and getInputStream(0) use it. The size cap is 5 ×
            // 1024 × 1024 = 5,242,880 bytes.
            diskCache = DiskLruCache.open(diskCacheDir, getAppVersion(context), 1, DISK_CACHE_SIZE);

        } catch (IOException e) {
            // On failure diskCache keeps its null value, so later operations become no-ops or
            // return null.
            e.printStackTrace();
        }
    }

    private int getAppVersion(Context context) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(
                    context.getPackageName(), 0);
            return info.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // Fallback version 1 is used when the package lookup throws NameNotFoundException.
        return 1;
    }

    /**
     * 删除缓存
     * @param request
     */
    @Override
    public void removeBitmap(ImageRequest request) {
        try {
            if (diskCache != null) {
                diskCache.remove(request.getCacheKey());
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取缓存目录
     *
     * @param context 上下文
     * @param uniqueName DiskCache目录名称
     * @return File 缓存目录
     */
    public File getCacheFile(Context context, String uniqueName) {
        final String cachePath;

        // The external cache directory is used when storage reports MEDIA_MOUNTED, and the
        // internal cache directory otherwise. With CACHE_SUBDIR the result is "<cache
        // dir>/bitmap".
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            Logger.log(TAG, "dir="+context.getExternalCacheDir());
            cachePath = context.getExternalCacheDir().getPath(); //优先从外部存储获取缓存
        }else{
            cachePath = context.getCacheDir().getPath();
        }
        return new File(cachePath + File.separator + uniqueName);
    }

    /**
     * 获取缓存Bitmap
     * @param request 图片请求
     * @return 对应宽高的缓存图片
     */
    @Override
    public Bitmap getBitmap(ImageRequest request) {
        // One entry is stored per url, so the request's width and height here affect only how the
        // stored bytes are decoded, not which entry is read.
        return new DiskDecodeTask(this, request).decodeSampled(request.getWidth(), request.getHeight());
    }

    /**
     * Decodes through StreamDecodeTask.decode(), which is given no target size, unlike getBitmap.
     */
    public Bitmap loadBitmapFromDisk(ImageRequest request, boolean forceload) {
        return new StreamDecodeTask(this, request).decode();
    }

    /**
     * 添加缓存
     * @param request 图片请求
     * @param bitmap 图片内容
     */
    @Override
    public void putBitmap(ImageRequest request, Bitmap bitmap) {
        if (diskCache == null) {
            return;
        }
        try {
            // DiskLruCache.edit returns null while another edit of the same key is open; in that
            // case nothing is written.
            DiskLruCache.Editor editor = diskCache.edit(request.getCacheKey());
            if (editor != null) {
                OutputStream out = editor.newOutputStream(0);
                // Commits only after a successful encode and flush, otherwise the edit is aborted.
                if (compressBitmap(bitmap, out)) {
                    editor.commit();
                } else {
                    editor.abort();
                }
                IoUtils.closeSilently(out);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取输入流
     * @param cacheKey
     * @return
     */
    InputStream openStream(String cacheKey) {
        // Returns null on a cache miss, when the cache never opened, or when get throws. The
        // caller owns the returned stream and must close it, as both decode tasks do.
        InputStream stream = null;
        if (diskCache == null) {
            return null;
        }
        try {
            DiskLruCache.Snapshot snapshot = diskCache.get(cacheKey);
            if (snapshot != null) {
                stream = snapshot.getInputStream(0);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return stream;
    }

    /**
     * 压缩缓存图片
     * @param bitmap
     * @param out
     * @return
     */
    private boolean compressBitmap(Bitmap bitmap, OutputStream out) {
        BufferedOutputStream bos = new BufferedOutputStream(out);
        // JPEG at quality 100 keeps no alpha channel. The method returns false when the bitmap
        // cannot be encoded or the flush throws.
        boolean written = bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos);
        try {
            bos.flush();
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        } finally {
            // Closing the buffered stream also closes the editor's stream passed in as out, so all
            // bytes are written before putBitmap commits.
            IoUtils.closeSilently(bos);
        }
        return written;
    }
}
