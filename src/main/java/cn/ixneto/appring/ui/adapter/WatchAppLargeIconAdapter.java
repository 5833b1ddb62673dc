/*
 * Binds image URL strings into square image views and loads each one with Glide, with rounded
 * corners and no animation. Item storage and holder creation come from BaseRecyclerViewAdapter,
 * which calls convertItem for each row.
 */
package cn.ixneto.appring.ui.adapter;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.ImageView;

import cn.ixneto.appring.R;
import cn.ixneto.appring.ui.adapter.base.BaseRecyclerViewAdapter;
import cn.ixneto.appring.ui.adapter.base.BaseRecyclerViewHolder;
import cn.ixneto.appring.utils.ScreenUtils;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;

public class WatchAppLargeIconAdapter extends BaseRecyclerViewAdapter<String> {
    public WatchAppLargeIconAdapter(Context context) {
        super(context);
    }

    public WatchAppLargeIconAdapter(Context context, int layoutResId) {
        super(context, layoutResId);
    }

    @Override
    protected void convertItem(BaseRecyclerViewHolder holder, String item, int position) {
        ImageView image = (ImageView) holder.findView( R.id.img_app_large );
        ViewGroup.LayoutParams params = image.getLayoutParams();
        // A view without layout params gets wrap-content params, so its size can still be set
        // below.
        if(null == params){
            params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        // Square icon sized from the screen width minus 20dp
        params.width = params.height =  (int)((ScreenUtils.getScreenWidth(context)-ScreenUtils.dip2px(context, 20.0F))/1.5);
        image.setLayoutParams( params);

        // RoundedCorners rounds by 19 pixels, and dontAnimate skips Glide's transition.
        Glide.with(context).load(item).apply(RequestOptions.bitmapTransform(new RoundedCorners(19)).dontAnimate()).into(image);
    }
}
