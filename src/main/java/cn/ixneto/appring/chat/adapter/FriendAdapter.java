/*
 * Backs a list of friends, each row showing a call name and an avatar. A FriendViewHolder is
 * created once per inflated row and stored as the view tag, so recycled rows reuse it. Each bind
 * cancels the holder's previous image request before starting another, so the older response is
 * not delivered to the reused row. Avatars come from AvatarBitmapCache or a Volley request when
 * the friend has a URL, and from a relation icon index when the URL is empty.
 */
package cn.ixneto.appring.chat.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.toolbox.ImageRequest;

import cn.ixneto.appring.R;
import cn.ixneto.appring.component.network.VolleyManager;
import cn.ixneto.appring.guardian.RelationImageHelper;
import cn.ixneto.appring.k2.entity.FriendBean;
import cn.ixneto.appring.k2.utils.StringUtils;
import cn.ixneto.appring.preferences.AvatarBitmapCache;
import cn.ixneto.appring.utils.BitmapUtils;

import java.util.List;

public class FriendAdapter extends BaseAdapter {
    private Context context;
    private List<FriendBean> friends;

    public FriendAdapter(Context context, List<FriendBean> friends) {
        this.context = context;
        this.friends = friends;
    }

    @Override
    public int getCount() {
        return friends == null ? 0 : friends.size();
    }

    /**
     * getItem and getItemId carry no data: every position gives null and 0.
     */
    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final FriendBean friend = friends.get(position);
        FriendViewHolder holder = null;

        //如果缓存为空，新建并初始化View标签
        if (convertView == null) {
            // 初始化View
            convertView = LayoutInflater.from(context).inflate(R.layout.view_contact, null);
            // 初始化View holder
            holder = new FriendViewHolder();
            holder.iconView = (ImageView) convertView.findViewById(R.id.iconImageView);
            holder.titleView = (TextView) convertView.findViewById(R.id.titleTv);
            //设置一下标签
            convertView.setTag(holder);
        } else {
            // 取出holder对象
            holder = (FriendViewHolder) convertView.getTag();
        }

        // Cancels the request from this row's previous binding, which may belong to another
        // friend.
        if (holder.request != null) {
            holder.request.cancel();
        }
        if (!StringUtils.isEmpty(friend.getImageUrl())) {
            holder.loadImage(friend.getImageUrl());
        } else {
            holder.showIconIndex(friend.getImageIndex());
        }
        holder.titleView.setText(friend.getCallName());


        return convertView;
    }

    class FriendViewHolder {
        ImageView iconView;
        TextView titleView;
        ImageRequest request;

        public void loadImage(String url) {
            if (url == null) {
                return;
            }
            // A cache hit is converted and shown at once; a miss clears the icon and queues a
            // download.
            Bitmap bitmap = AvatarBitmapCache.getInstance().get(url);
            if (bitmap == null) {
                Response.Listener<Bitmap> listener = new ImageLoadListener(FriendViewHolder.this, iconView, url);
                // There is no error listener, so a failed load leaves the icon empty.
                Response.ErrorListener errorListener = null;
                iconView.setImageDrawable(null);
                // Passing 0 and 0 as the maximum width and height makes Volley decode the bitmap
                // at full size.
                request = new ImageRequest(url, listener, 0, 0, Bitmap.Config.ARGB_8888, errorListener);
                VolleyManager.getInstance().addToRequestQueue(request);
            } else {
                bitmap = BitmapUtils.toAvatarBitmap(bitmap);
                iconView.setImageBitmap(bitmap);
            }
        }

        public void showIconIndex(int iconIndex) {
            RelationImageHelper.setRelationImage(iconView, iconIndex);
        }
    }
}
