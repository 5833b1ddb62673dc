/*
 * Lists push messages in a RecyclerView, with a placeholder row when the list is empty. The
 * constructor loads titles from a string array once, and each message's push type indexes that
 * array and also picks an icon. setMessages swaps the whole list and rebinds all rows. View types,
 * holder creation and binding follow the same empty-or-item split as the other record adapters
 * here.
 */
package cn.ixneto.appring.chat.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.ixneto.appring.R;
import cn.ixneto.appring.k2.entity.MessegeBean;
import cn.ixneto.appring.utils.TimeUtils;

import java.util.List;

public class MessegeAdapter extends RecyclerView.Adapter {

    private static final int VIEW_TYPE_EMPTY = 1;

    Context context;
    List<MessegeBean> messages;
    /**
     * Titles for push types starting at 1, read from the push_type array when the adapter is
     * built; index 0 holds type 1.
     */
    String[] pushTypes;

    public MessegeAdapter(Context context, List<MessegeBean> messages) {
        this.context = context;
        this.messages = messages;
        this.pushTypes = context.getResources().getStringArray(R.array.push_type);
    }

    /**
     * Keeps the passed list itself and calls notifyDataSetChanged, so every row, including the
     * placeholder choice, is recomputed.
     */
    public void setMessages(List<MessegeBean> messages) {
        this.messages = messages;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // An empty list yields one item, the placeholder row; otherwise the count is the list
        // size.
        return messages.size() > 0 ? messages.size() : 1;
    }

    @Override
    public int getItemViewType(int position) {
        if (messages.size() == 0) {
            return VIEW_TYPE_EMPTY;
        }
        return super.getItemViewType(position);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        // The placeholder is not bound here; its image and text stay as the layout inflated them.
        if (!(viewHolder instanceof EmptyHolder)) {
            PushMessageHolder h = (PushMessageHolder) viewHolder;
            MessegeBean item = messages.get(position);
            h.contentView.setText(item.getMessage());
            // Push time is handed to formatChatTime without conversion.
            h.timeView.setText(TimeUtils.formatChatTime(item.getPushTime()));
            // Push types start at 1, and a type of 0 or below leaves the title and icon empty.
            // For example, type 2 uses pushTypes[1] and the fence icon.
            h.titleView.setText(null);
            h.iconView.setImageDrawable(null);
            // The bounds check keeps the index inside the array: with 4 titles, type 5 sets no
            // title, and type 0 would otherwise read index -1.
            if (item.getPushType() > 0 && pushTypes != null && item.getPushType() <= pushTypes.length) {
                h.titleView.setText(pushTypes[item.getPushType() - 1]);
                // A type outside 1 to 4 still sets a title, but the icon stays empty.
                switch (item.getPushType()) {
                    case 1:
                        h.iconView.setImageResource(R.drawable.ic_push_weather);
                        break;
                    case 2:
                        h.iconView.setImageResource(R.drawable.ic_push_fence);
                        break;
                    case 3:
                        h.iconView.setImageResource(R.drawable.ic_push_electricity);
                        break;
                    case 4:
                        h.iconView.setImageResource(R.drawable.ic_push_update);
                        break;
                }

            }
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(context);
        if (viewType == VIEW_TYPE_EMPTY) {
            View view = inflater.inflate(R.layout.lyt_empty, parent, false);
            return new EmptyHolder(view);
        } else {
            View view = inflater.inflate(R.layout.view_push_messege, parent, false);
            return new PushMessageHolder(view);
        }
    }

    class EmptyHolder extends RecyclerView.ViewHolder {
        public ImageView image;

        public EmptyHolder(View itemView) {
            super(itemView);
            this.image = (ImageView) itemView.findViewById(R.id.image);
        }
    }

    class PushMessageHolder extends RecyclerView.ViewHolder {
        public TextView timeView;
        public TextView titleView;
        public TextView contentView;
        public ImageView iconView;

        public PushMessageHolder(View itemView) {
            super(itemView);
            this.timeView = (TextView) itemView.findViewById(R.id.time);
            this.titleView = (TextView) itemView.findViewById(R.id.title);
            this.contentView = (TextView) itemView.findViewById(R.id.content);
            this.iconView = (ImageView) itemView.findViewById(R.id.iv_icon);
        }
    }
}
