/*
 * Feeds a list of child track entries into an adapter view, showing each entry's nickname and
 * avatar in both the normal and the drop-down views. Both getView and getDropDownView delegate to
 * bindView. bindView reuses rows through a view holder and either sets a default avatar or starts
 * an asynchronous load with the shared display options and an ImageLoadListener. The tracks field,
 * not the list given to the ArrayAdapter superclass, drives getCount, getItem and binding.
 * setTracks swaps that field and then notifies the view.
 */
package cn.ixneto.appring.ui.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.ixneto.appring.R;
import cn.ixneto.appring.common.log.Logger;
import cn.ixneto.appring.data.bean.ChildTrackInfo;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import java.util.List;

public  class ChildTrackAdapter extends ArrayAdapter {
    static final String TAG="U";
    private Context context;
    private List<ChildTrackInfo> tracks;
    private int selectedPosition=0;
    /**
     * Built once in the constructor and reused for every avatar load, so each row gets the same
     * caching and fallback behavior.
     */
    private DisplayImageOptions displayOptions;

    public ChildTrackAdapter(Context context, int resource, List<ChildTrackInfo> tracks) {
        super(context, resource, tracks);
        this.context = context;
        this.tracks = tracks;
        initDisplayOptions();
    }

    private void initDisplayOptions(){
        // Empty URIs and failed loads fall back to the default avatar, the target view is reset
        // before loading so a recycled row does not keep the previous avatar, and RGB_565 uses two
        // bytes per pixel.
        displayOptions = new DisplayImageOptions.Builder()
                .showImageForEmptyUri(R.drawable.default_guardian_avatar)
                .showImageOnFail(R.drawable.default_guardian_avatar)
                .resetViewBeforeLoading()
                .cacheOnDisc()
                .imageScaleType(ImageScaleType.EXACTLY)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .displayer(new FadeInBitmapDisplayer(300))
                .build();
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so setTracks(null) shows no rows.
        return tracks == null ? 0 : tracks.size();
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        Logger.log(TAG,"getDropDownView,position="+position);
        return bindView(position,convertView,parent);
    }

    @Override
    public Object getItem(int position) {
        return tracks == null ? null : tracks.get(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Logger.log(TAG,"getView,position="+position);
        return bindView(position,convertView,parent);
    }

    public void setTracks(List<ChildTrackInfo> tracks) {
        // Only this field changes; the list passed to the superclass constructor stays as it was,
        // which is why the count and item methods read tracks directly.
        this.tracks=tracks;
        notifyDataSetChanged();
    }


    private View bindView(int position, View convertView, ViewGroup parent) {
        ChildViewHolder holder;
        // A fresh row is inflated and its child views are looked up once; the holder stored in the
        // tag lets recycled rows skip those lookups.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.baby_json_item, null);
            holder = new ChildViewHolder();
            holder.avatarView = (ImageView) convertView.findViewById(R.id.babyAvatarImageView);
            holder.nicknameView = (TextView) convertView.findViewById(R.id.babyNickNameTv);
            convertView.setTag(holder);
        } else {
            holder = (ChildViewHolder) convertView.getTag();
        }
        ChildTrackInfo childTrackInfo = tracks.get(position);
        String nickname = childTrackInfo.getNickName();
        Logger.log(TAG,"nickName="+nickname);
        holder.nicknameView.setText(nickname);
        String imageUrl = childTrackInfo.getImageUrl();
        // Null or empty URLs skip the loader and set the default avatar directly.
        if (TextUtils.isEmpty(imageUrl)) {
            Logger.log(TAG,"imageUrl is empty");
            holder.avatarView.setImageResource(R.drawable.default_guardian_avatar);
        } else {
            loadAvatar(holder.avatarView, imageUrl);
        }
        return convertView;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public void setSelectedPosition(int position){
        this.selectedPosition=position;
    }
    private void loadAvatar(ImageView imageView,String imageUrl){
        // Each call creates a new listener that captures this URL and this view.
        ImageLoader.getInstance().displayImage(imageUrl, imageView, displayOptions,new ImageLoadListener(this,imageUrl,imageView));
    }

    private static class ChildViewHolder {
        private ImageView avatarView;
        private TextView nicknameView;
    }
}
