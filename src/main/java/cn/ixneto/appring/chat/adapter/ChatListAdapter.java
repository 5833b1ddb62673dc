package cn.ixneto.appring.chat.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.ixneto.appring.R;
import cn.ixneto.appring.common.log.Logger;
import cn.ixneto.appring.component.network.VolleyManager;
import cn.ixneto.appring.data.bean.ChildTrackInfo;
import cn.ixneto.appring.k2.entity.ChatCountBean;
import cn.ixneto.appring.ui.adapter.base.SimpleListAdapter;

import com.android.volley.toolbox.ImageRequest;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Chat list of children, showing a nickname, an avatar and an unread badge for each row.
 */
public class ChatListAdapter extends SimpleListAdapter<ChildTrackInfo> {
    private static final String TAG = "m";

    /**
     * Unread count per list position. loadUnreadCounts fills it for every index, and getView
     * unboxes it, so each shown position needs an entry.
     */
    HashMap<Integer, Integer> unreadCounts = new HashMap();
    /**
     * Avatars keyed by image URL. A hit here skips the network request.
     */
    Map<String, Bitmap> bitmapCache = new HashMap<>();

    public ChatListAdapter(Context context, List<ChildTrackInfo> items, List<ChatCountBean> list) {
        this.context = context;
        this.items = items;
        // Counts are tied to positions at this point, so they follow the order of items at
        // construction.
        loadUnreadCounts(items, list);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ChatListViewHolder holder = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.view_chat, null);
            holder = new ChatListViewHolder();
            holder.icon = (ImageView) convertView.findViewById(R.id.iconImageView);
            holder.title = (TextView) convertView.findViewById(R.id.titleTv);
            holder.countView = (TextView) convertView.findViewById(R.id.tv_count);
            convertView.setTag(holder);
        } else {
            holder = (ChatListViewHolder) convertView.getTag();
        }

        ChildTrackInfo childInfo = getItem(position);
        String name = childInfo.getNickName();
        holder.title.setText(name);
        int count = unreadCounts.get(position);
        if (count > 0) {
            holder.countView.setVisibility(View.VISIBLE);
            holder.countView.setText(count + "");
        } else {
            holder.countView.setVisibility(View.GONE);
        }

        String url = childInfo.getImageUrl();
        if (!TextUtils.isEmpty(url)) {
            if (bitmapCache.get(url) == null) {
                ImageRequest request = new ImageRequest(url, new ListImageListener(this, url, holder), 0, 0,
                        Bitmap.Config.ARGB_8888, null);
                // The image view is tagged with the URL it is waiting for.
                holder.icon.setTag(url);
                VolleyManager.getInstance(context).addToRequestQueue(request);
            } else {
                Logger.d(TAG, "use cache");
                holder.icon.setImageBitmap(bitmapCache.get(url));
            }
        } else {
            holder.icon.setImageResource(R.drawable.default_guardian_avatar);
        }
        // A new listener is made on every bind so that a click subtracts exactly the count the
        // badge showed.
        convertView.setOnClickListener(new ChatOpenClickListener(this, childInfo, position,
                holder, count));
        return convertView;
    }

    /**
     * Every position starts at 0, then takes the count of the matching child whose chat type fits
     * its flag: type 0 for chat-flag children, type 1 for the others. A null list leaves all
     * zeros, and if several beans match, the last one wins.
     */
    private void loadUnreadCounts(List<ChildTrackInfo> items, List<ChatCountBean> list) {
        ChildTrackInfo childInfo = null;
        for (int i = 0; i < items.size(); i++) {
            childInfo = items.get(i);
            unreadCounts.put(i, 0);
            if (list != null) {
                for (ChatCountBean bean : list) {
                    if (childInfo.getChildId() == bean.getChildId()) {
                        if (childInfo.isChatFlag() && bean.getChatType() == 0) {
                            unreadCounts.put(i, bean.getChatCount());
                        }
                        if (!childInfo.isChatFlag() && bean.getChatType() == 1) {
                            unreadCounts.put(i, bean.getChatCount());
                        }
                    }
                }
            }
        }
    }

    /**
     * Views of one row, stored as the row's tag so recycled rows skip findViewById.
     */
    static class ChatListViewHolder {
        ImageView icon;
        private TextView title;
        TextView countView;

        private ChatListViewHolder() {}
    }
}
