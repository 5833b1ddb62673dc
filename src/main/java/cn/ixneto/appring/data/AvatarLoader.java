package cn.ixneto.appring.data;

import android.graphics.Bitmap;

import cn.ixneto.appring.app.startup.RingApplication;
import cn.ixneto.appring.component.cache.BitmapLoader;
import cn.ixneto.appring.component.cache.BitmapRequest;
import cn.ixneto.appring.component.cache.ImageDiskCache;

public class AvatarLoader implements BitmapLoader{

    private static AvatarLoader instance;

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
            BitmapRequest request = toRequest(url);
            ImageDiskCache.getInstance(RingApplication.getInstance()).put(request, bitmap);
        }
    }

    @Override
    public Bitmap loadBitmap(String url) {
        Bitmap result;
        if(url==null){
            result = null;
        }else{
            BitmapRequest request = toRequest(url);
            result = ImageDiskCache.getInstance(RingApplication.getInstance()).get(request);
        }
        return result;
    }

    // Avatars are cached at 80x80.
    private BitmapRequest toRequest(String url){
        return new BitmapRequest(url, 80, 80);
    }
}
