/*
 * Lists friend verification messages in a BaseAdapter. Each row shows an avatar, a nickname, the
 * formatted add time, the source and an add button. Row views are reused through a tag holder, and
 * before rebinding, the holder's pending avatar download is cancelled so it cannot fill a reused
 * row. Avatars come from AvatarBitmapCache or a Volley request whose BitmapLoadListener converts,
 * shows and caches them.
 */
package cn.ixneto.appring.chat.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import cn.ixneto.appring.R;
import cn.ixneto.appring.component.network.VolleyManager;
import cn.ixneto.appring.k2.entity.VerifyMsgBean;
import cn.ixneto.appring.k2.utils.StringUtils2;
import cn.ixneto.appring.preferences.AvatarBitmapCache;
import cn.ixneto.appring.utils.AppResources;
import cn.ixneto.appring.utils.BitmapUtils;
import cn.ixneto.appring.utils.TimeUtils;

import com.android.volley.toolbox.ImageRequest;

import java.util.List;

public class VerifyMsgAdapter extends BaseAdapter{

    /**
     * Package-private so VerifyAddClickListener can read it. It must be a VerifyFriendActivity for
     * the add button to work.
     */
    Context context;

    private List<VerifyMsgBean> beans;

    public VerifyMsgAdapter(Context context, List<VerifyMsgBean> beans) {
        this.context = context;
        this.beans = beans;
    }


    @Override
    public int getCount() {
        return beans == null ? 0 : beans.size();
    }

    @Override
    public Object getItem(int position) {
        // Every position yields null here and id 0 below.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        VerifyMsgHolder holder;

        // Read before any inflation, so the position must be within beans.
        VerifyMsgBean bean = beans.get(position);
        if (convertView == null) {
            // Inflated without a parent, so the layout params on the layout's root element are
            // dropped.
            convertView = LayoutInflater.from(context).inflate(R.layout.view_verify_msg, null);
            holder = new VerifyMsgHolder();
            holder.icon = (ImageView) convertView.findViewById(R.id.iv_icon);
            holder.name = (TextView) convertView.findViewById(R.id.tv_name);
            holder.time = (TextView) convertView.findViewById(R.id.tv_time);
            holder.source = (TextView) convertView.findViewById(R.id.tv_source);
            holder.addButton = (Button) convertView.findViewById(R.id.btn_add);

            convertView.setTag(holder);
        }else {
            holder = (VerifyMsgHolder) convertView.getTag();
        }

        holder.name.setText(bean.getNickName());
        // Volley does not deliver a cancelled request, so the avatar of this view's earlier item
        // cannot overwrite the new one.
        if (holder.pendingRequest != null) {
            holder.pendingRequest.cancel();
            holder.pendingRequest = null;
        }
        if (!StringUtils2.isEmpty(bean.getImageUrl())){
            holder.loadImage(bean.getImageUrl());
        }else {
            // Without a URL, the drawable for index 0 is shown.
            holder.setIconRes(0);
        }
        holder.time.setText(TimeUtils.formatChatTime(bean.getAddTime()));
        // Source 0 shows the watch label, and any other value shows the phone label.
        if (bean.getSource() == 0 ){
            holder.source.setText(R.string.watch_source);
        }else{
            holder.source.setText(R.string.phone_source);
        }
        // A new listener on each bind ties the button to the bean at this position.
        holder.addButton.setOnClickListener(new VerifyAddClickListener(this, bean));

        // Clickability is set after setOnClickListener, which itself makes the view clickable.
        // Reversing the order would re-enable the button for a non-zero status.
        if (bean.getStatus() == 0){
            holder.addButton.setClickable(true);
        }else{
            holder.addButton.setClickable(false);
        }
        return convertView;
    }


    class VerifyMsgHolder{

        ImageView icon;
        TextView name;
        TextView time;
        TextView source;
        Button addButton;
        /**
         * The request from the latest cache miss. getView clears it once it is cancelled.
         */
        ImageRequest pendingRequest;

        public void loadImage(String imageUrl) {
            if (imageUrl == null)
                return;
            Bitmap bitmap = AvatarBitmapCache.getInstance().get(imageUrl);
            if(bitmap == null) { // 缓存中无图像，开始加载网络图片
                final ImageView image = this.icon;
                // Shows the index-0 drawable while the download runs.
                setIconRes(0);
                // Size 0 by 0 keeps the decoded size. A failed download is ignored and leaves the
                // default icon.
                ImageRequest request = new ImageRequest(imageUrl, new BitmapLoadListener(this, image, imageUrl), 0, 0, Bitmap.Config.ARGB_8888, null);
                // Stored so the next getView on this row can cancel it.
                pendingRequest = request;
                VolleyManager.getInstance().addToRequestQueue(request);
            } else { // 从缓存中取出图片
                // A cache hit is passed through toShaderBitmap before display, and the cached
                // entry stays as stored.
                Bitmap shaderBitmap = BitmapUtils.toShaderBitmap(bitmap);
                icon.setImageBitmap( shaderBitmap );
            }
        }

        public void setIconRes(int imageIndex) {
            // Resolves the bg_friend_ prefix plus the index to a drawable id. An id of 0 leaves
            // the icon unchanged.
            int imageResId = AppResources.getDrawableIdByIndex("bg_friend_", imageIndex);
            if ( imageResId != 0)
                icon.setImageResource(imageResId);
        }

    }
}
