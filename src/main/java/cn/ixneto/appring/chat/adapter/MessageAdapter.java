/*
 * Shows message records in a RecyclerView, with a single placeholder row when the list is empty.
 * getItemCount reports at least one item, and getItemViewType gives that placeholder its own type.
 * onCreateViewHolder inflates the matching layout. onBindViewHolder fills either the empty image
 * and text or a record's time, phone and content.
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
import cn.ixneto.appring.k2.entity.MessageBean;

import java.util.List;

public class MessageAdapter extends RecyclerView.Adapter {

    /**
     * Differs from the default type 0 that super.getItemViewType returns for every real row.
     */
    private static final int VIEW_TYPE_EMPTY = 1;

    Context context;
    List<MessageBean> messages;

    public MessageAdapter(Context context, List<MessageBean> messages) {
        this.context = context;
        this.messages = messages;
    }

    @Override
    public int getItemCount() {
        // Reports 1 for an empty list so the placeholder row is drawn; e.g. 0 messages gives 1
        // item, 5 gives 5.
        return messages.size() > 0 ? messages.size() : 1;
    }

    @Override
    public int getItemViewType(int position) {
        // The type depends only on whether the list is empty, so while it is empty every position
        // gets the placeholder type.
        if (messages.size() == 0) {
            return VIEW_TYPE_EMPTY;
        }
        return super.getItemViewType(position);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        if (viewHolder instanceof EmptyHolder) {
            EmptyHolder h = (EmptyHolder) viewHolder;
            h.image.setImageResource(R.drawable.empty_message);
            h.text.setText(R.string.no_message);
        } else {
            MessageHolder h = (MessageHolder) viewHolder;
            // This branch runs for the default type, created while the list had items, so position
            // indexes a real message.
            MessageBean item = messages.get(position);
            h.timeView.setText(item.getUploadTime());
            h.phoneView.setText(item.getTelephone());
            h.contentView.setText(item.getContent());
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(context);
        if (viewType == VIEW_TYPE_EMPTY) {
            View view = inflater.inflate(R.layout.lyt_empty, parent, false);
            return new EmptyHolder(view);
        } else {
            View view = inflater.inflate(R.layout.view_message, parent, false);
            return new MessageHolder(view);
        }
    }

    class EmptyHolder extends RecyclerView.ViewHolder {
        public ImageView image;
        public TextView text;

        public EmptyHolder(View itemView) {
            super(itemView);
            this.image = (ImageView) itemView.findViewById(R.id.image);
            this.text = (TextView) itemView.findViewById(R.id.text);
        }
    }

    class MessageHolder extends RecyclerView.ViewHolder {
        public TextView timeView;
        public TextView phoneView;
        public TextView contentView;

        public MessageHolder(View itemView) {
            super(itemView);
            this.timeView = (TextView) itemView.findViewById(R.id.time);
            this.phoneView = (TextView) itemView.findViewById(R.id.phone);
            this.contentView = (TextView) itemView.findViewById(R.id.content);
        }
    }
}
