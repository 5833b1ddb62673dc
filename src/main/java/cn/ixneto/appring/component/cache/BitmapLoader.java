package cn.ixneto.appring.component.cache;

import android.graphics.Bitmap;

public interface BitmapLoader {

    Bitmap loadBitmap(String url);
}
