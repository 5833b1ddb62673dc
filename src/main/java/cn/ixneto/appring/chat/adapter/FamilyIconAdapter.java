/*
 * Binds FamilyBean entries to icon cells that show a call name and a round avatar. getView reuses
 * a FamilyIconViewHolder stored in the view tag. A non-empty image URL is served from
 * AvatarBitmapCache or fetched with Volley; otherwise a relation image is chosen by index. Each
 * holder remembers its pending ImageRequest and cancels it before any new bind, so a download
 * started for an earlier bean is not delivered into a recycled cell.
 */
package cn.ixneto.appring.chat.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.ixneto.appring.R;
import cn.ixneto.appring.guardian.RelationImageHelper;
import cn.ixneto.appring.component.network.VolleyManager;
import cn.ixneto.appring.k2.entity.FamilyBean;
import cn.ixneto.appring.preferences.AvatarBitmapCache;
import cn.ixneto.appring.utils.BitmapUtils;

import com.android.volley.toolbox.ImageRequest;

import java.util.List;

public class FamilyIconAdapter extends BaseAdapter {

    private Context context;
    private List<FamilyBean> items;

    public FamilyIconAdapter(Context context, List<FamilyBean> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getCount() {
        if (items == null) {
            return 0;
        }
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        // getItem always returns null and getItemId always returns 0, so callers must read beans
        // from their own list by position.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        FamilyBean bean = items.get(position);
        FamilyIconViewHolder holder = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.view_family_icon, null);
            holder = new FamilyIconViewHolder();
            holder.icon = (ImageView) convertView.findViewById(R.id.iv_icon);
            holder.name = (TextView) convertView.findViewById(R.id.tv_name);
            convertView.setTag(holder);
        } else {
            holder = (FamilyIconViewHolder) convertView.getTag();
        }
        holder.name.setText(bean.getCallName());
        // A null or empty URL falls back to the relation image.
        if (!TextUtils.isEmpty(bean.getImageUrl())) {
            holder.loadImage(bean.getImageUrl());
        } else {
            holder.loadImageResource(bean.getImageIndex());
        }
        return convertView;
    }

    class FamilyIconViewHolder {
        ImageView icon;
        TextView name;
        /**
         * Request still pending for this cell, or null; the holder keeps it so it can cancel it
         * when the cell is rebound.
         */
        ImageRequest request;

        public void loadImage(final String url) {
            if (url == null) {
                return;
            }
            // Cancelling first matters on both paths: on a cache hit the old download would
            // otherwise replace the cached image when it arrived.
            cancelRequest();
            Bitmap bitmap = AvatarBitmapCache.getInstance().get(url);
            if (bitmap == null) {
                icon.setImageDrawable(null);
                ImageRequest imageRequest = new ImageRequest(url,
                        new FamilyIconBitmapListener(this, icon, url), 0, 0, Bitmap.Config.ARGB_8888, null);
                request = imageRequest;
                VolleyManager.getInstance().addToRequestQueue(imageRequest);
            } else {
                // A cache hit is rounded again before display, just like a fresh download in the
                // listener.
                bitmap = BitmapUtils.toCircleBitmap(bitmap);
                icon.setImageBitmap(bitmap);
            }
        }

        public void loadImageResource(int resId) {
            cancelRequest();
            RelationImageHelper.setRelationImage(icon, resId);
        }

        private void cancelRequest() {
            if (request != null) {
                // Volley does not deliver a response for a cancelled request, so
                // FamilyIconBitmapListener never runs for it.
                request.cancel();
                request = null;
            }
        }
    }
}
