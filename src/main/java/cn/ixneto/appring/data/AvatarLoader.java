/*
 * Reads and writes avatar bitmaps in the app's disk bitmap cache, keyed by image url at a fixed
 * 80x80 size. One lazily created instance serves all callers, and DataRepository uses it as a
 * BitmapLoader when it prepares avatars in the background.
 */
package cn.ixneto.appring.data;

import android.graphics.Bitmap;

import cn.ixneto.appring.app.startup.RingApplication;
import cn.ixneto.appring.bitmapcache.DiskBitmapCache;
import cn.ixneto.appring.bitmapcache.ImageRequest;
import cn.ixneto.appring.component.cache.BitmapLoader;

public class AvatarLoader implements BitmapLoader{

    private static AvatarLoader instance;

    /**
     * Double-checked creation: the outer test skips locking once the instance exists, and the
     * inner test stops two threads that both saw null from each building one.
     */
    public static AvatarLoader getInstance(){
        if(instance==null){
            synchronized (AvatarLoader.class){
                if(instance==null){
                    instance = new AvatarLoader();
                }
            }
        }
        return instance;
    }

    private AvatarLoader(){

    }


    public void storeBitmap(String url, Bitmap bitmap){
        if(url!=null&&bitmap!=null){
            ImageRequest request = toRequest(url);
            DiskBitmapCache.getInstance(RingApplication.getInstance()).putBitmap(request, bitmap);
        }
    }

    @Override
    public Bitmap loadBitmap(String url) {
        Bitmap result;
        if(url==null){
            result = null;
        }else{
            ImageRequest request = toRequest(url);
            result = DiskBitmapCache.getInstance(RingApplication.getInstance()).getBitmap(request);
        }
        return result;
    }

    // Avatars are cached at 80x80.
    private ImageRequest toRequest(String url){
        // storeBitmap and loadBitmap both build their requests here, so a given url always
        // produces a request of the same size.
        return new ImageRequest(url, 80, 80);
    }
}
