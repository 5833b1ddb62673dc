/*
 * Receives callbacks for one avatar load started by ChildTrackAdapter and holds the requested URI,
 * the target ImageView and the adapter. Only completion has an effect: the delivered bitmap is
 * passed through BitmapUtils.toDisplayBitmap and set on the captured view, while start,
 * cancellation and every failure type do nothing.
 */
package cn.ixneto.appring.ui.adapter;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import cn.ixneto.appring.common.log.Logger;
import cn.ixneto.appring.utils.BitmapUtils;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener;

class ImageLoadListener extends SimpleImageLoadingListener{
    final String imageUri;
    final ImageView imageView;

    final  ChildTrackAdapter adapter;

    ImageLoadListener(ChildTrackAdapter adapter,String imageUri,ImageView imageView){
        this.adapter=adapter;
        this.imageUri=imageUri;
        this.imageView=imageView;
    }

    @Override
    public void onLoadingStarted(String imageUri, View view) {
    }

    @Override
    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
        // Every failure type only breaks, so a failure adds nothing beyond what the loader's
        // display options already do.
        switch (failReason.getType()) {
            case IO_ERROR:
                break;
            case DECODING_ERROR:
                break;
            case NETWORK_DENIED:
                break;
            case OUT_OF_MEMORY:
                break;
            case UNKNOWN:
                break;
        }
    }

    @Override
    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
        Logger.log(ChildTrackAdapter.TAG,"onLoadingComplete,imageUri:"+imageUri+",imageUrl:"+this.imageUri);
        // The bitmap is applied only when the completed URI equals the one captured when the load
        // was requested; any other URI is ignored.
        if(imageUri.equals(this.imageUri)){
            imageView.setImageBitmap(BitmapUtils.toDisplayBitmap(loadedImage));
        }
    }

    @Override
    public void onLoadingCancelled(String imageUri, View view) {
    }

}
