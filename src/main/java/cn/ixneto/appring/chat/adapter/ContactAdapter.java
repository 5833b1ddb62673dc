/*
 * Binds a list of FamilyBean contacts to rows that show an avatar and a call name. getView reuses
 * a ContactViewHolder kept in the view's tag. It then either loads the bean's image URL or falls
 * back to a relation image chosen by index. The holder records the URL it is bound to in
 * currentUrl, and ContactBitmapListener checks it so that a slow download cannot land on a
 * recycled row.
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

import cn.ixneto.appring.R;
import cn.ixneto.appring.guardian.RelationImageHelper;
import cn.ixneto.appring.component.network.VolleyManager;
import cn.ixneto.appring.k2.entity.FamilyBean;
import cn.ixneto.appring.k2.utils.StringUtils2;
import cn.ixneto.appring.preferences.AvatarBitmapCache;
import cn.ixneto.appring.utils.BitmapUtils;

import com.android.volley.toolbox.ImageRequest;

import java.util.List;

public class ContactAdapter extends BaseAdapter {

    private Context context;
    /**
     * Held by reference, not copied; getCount and getItem treat null as an empty list.
     */
    private List<FamilyBean> items;

    public ContactAdapter(Context context, List<FamilyBean> items) {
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
        if (items == null) {
            return null;
        }
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so ids cannot tell rows apart.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        FamilyBean bean = items.get(position);
        ContactViewHolder holder = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.view_contact, null);
            holder = new ContactViewHolder();
            holder.icon = (ImageView) convertView.findViewById(R.id.iconImageView);
            holder.name = (TextView) convertView.findViewById(R.id.titleTv);
            convertView.setTag(holder);
        } else {
            holder = (ContactViewHolder) convertView.getTag();
        }

        // An avatar URL is used when present; otherwise the bean's image index picks a built-in
        // relation image.
        if (!StringUtils2.isEmpty(bean.getImageUrl())) {
            holder.loadImage(bean.getImageUrl());
        } else {
            holder.loadImageResource(bean.getImageIndex());
        }


        holder.name.setText(bean.getCallName());
        return convertView;
    }

    class ContactViewHolder {
        TextView name;
        ImageView icon;
        /**
         * URL this row last asked for, or null after a resource image was set;
         * ContactBitmapListener reads it to discard replies meant for an earlier bind.
         */
        String currentUrl;

        /**
         * A null URL leaves the icon as it was. A cache hit is turned into a circle on every bind.
         * A miss clears the icon and queues a request whose listener sets the icon and fills the
         * cache while the row is still bound to that URL.
         */
        public void loadImage(final String url) {
            if (url == null) {
                return;
            }
            // Recording the URL before the cache lookup means any reply still pending for an
            // earlier URL no longer matches and is thrown away.
            currentUrl = url;
            Bitmap bitmap = AvatarBitmapCache.getInstance().get(url);
            if (bitmap == null) {
                icon.setImageDrawable(null);
                ImageRequest imageRequest = new ImageRequest(url,
                        new ContactBitmapListener(this, icon, url), 0, 0, Bitmap.Config.ARGB_8888, null);
                VolleyManager.getInstance().addToRequestQueue(imageRequest);
            } else {
                bitmap = BitmapUtils.toCircleBitmap(bitmap);
                icon.setImageBitmap(bitmap);
            }
        }

        public void loadImageResource(int resId) {
            // Clearing currentUrl stops an in-flight download from overwriting the relation image
            // set here.
            currentUrl = null;
            RelationImageHelper.setRelationImage(icon, resId);
        }
    }
}
