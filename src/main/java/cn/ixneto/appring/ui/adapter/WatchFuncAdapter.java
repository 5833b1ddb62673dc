/*
 * Drives a RecyclerView of WatchItem entries in which each item's rank picks the row kind: 0 is a
 * title, 1 is a content row with text and an image, 2 is a row with an action button, and any
 * other value is a spacer. onCreateViewHolder inflates the layout for the rank returned by
 * getItemViewType. onBindViewHolder fills the row by testing the holder's class, and spacer
 * holders receive no data. The inner holders read the adapter's listener field when tapped and
 * report the row's layout position; content rows respond anywhere on the row, action rows only on
 * their button.
 */
package cn.ixneto.appring.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import cn.ixneto.appring.R;
import cn.ixneto.appring.ui.adapter.item.WatchItem;

import java.util.List;

public class WatchFuncAdapter extends RecyclerView.Adapter {

    List<WatchItem> items;

    /**
     * Stays null until setOnItemClickListener is called, and taps are ignored while it is null.
     */
    OnItemClickListener listener;
    Context context;

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    public WatchFuncAdapter(Context context, List<WatchItem> items) {
        this.context = context;
        this.items = items;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // The rank doubles as the view type and must be one of the values onCreateViewHolder
        // tests, or the row becomes a spacer.
        return items.get(position).getRank();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        WatchItem item = items.get(position);
        if (holder instanceof TitleHolder) {
            TitleHolder titleHolder = (TitleHolder) holder;
            titleHolder.titleText.setText(item.getTitle());
        } else if (holder instanceof WatchHolder) {
            WatchHolder watchHolder = (WatchHolder) holder;
            watchHolder.contentText.setText(item.getContent());
            // The item's count value is used as a drawable resource ID, here for the image and
            // below for the button background.
            watchHolder.contentImage.setImageResource(item.getCount());
        } else if (holder instanceof FuncHolder) {
            FuncHolder funcHolder = (FuncHolder) holder;
            funcHolder.actionButton.setBackgroundResource(item.getCount());
            funcHolder.actionButton.setText(item.getContent());
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating with a null parent drops the XML root's layout parameters, so the RecyclerView
        // applies its own defaults.
        if (viewType == 0) {
            View titleItem = LayoutInflater.from(context).inflate(R.layout.watch_item_title, null);
            return new TitleHolder(titleItem);
        } else if (viewType == 1) {
            View watchContentItem = LayoutInflater.from(context).inflate(R.layout.watch_item_content, null);
            return new WatchHolder(watchContentItem);
        } else if (viewType == 2) {
            View watchActionItem = LayoutInflater.from(context).inflate(R.layout.watch_item_func, null);
            return new FuncHolder(watchActionItem);
        } else {
            View gapItem = LayoutInflater.from(context).inflate(R.layout.watch_item_gap, null);
            // RecyclerView.ViewHolder is abstract, so the spacer row uses an empty anonymous
            // subclass.
            return new RecyclerView.ViewHolder(gapItem) {
            };
        }
    }

    /**
     * Holders are inner classes so that the click handlers can read the adapter's listener field.
     */
    class TitleHolder extends RecyclerView.ViewHolder {
        public TitleHolder(View itemView) {
            super(itemView);
            titleText = (TextView) itemView.findViewById(R.id.titleTv);
        }

        public TextView titleText;
    }

    class WatchHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public WatchHolder(View itemView) {
            super(itemView);
            contentText = (TextView) itemView.findViewById(R.id.contentTV);
            contentImage = (ImageView) itemView.findViewById(R.id.contentImage);
            itemView.setOnClickListener(this);
        }

        // Clicks repeated within 300 ms are dropped by the click aspect woven in at build time.
        @Override
        public void onClick(View v) {
            if (null != listener) {
                // getLayoutPosition gives the position as last laid out, which can differ from the
                // adapter position while updates are pending.
                listener.onItemClick(getLayoutPosition());
            }
        }

        public TextView contentText;
        public ImageView contentImage;
    }

    class FuncHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public FuncHolder(View itemView) {
            super(itemView);
            actionButton = (Button) itemView.findViewById(R.id.btn);
            actionButton.setOnClickListener(this);
        }

        // Clicks repeated within 300 ms are dropped by the click aspect woven in at build time.
        @Override
        public void onClick(View v) {
            if (null != listener) {
                listener.onItemClick(getLayoutPosition());
            }
        }

        public Button actionButton;
    }
}
