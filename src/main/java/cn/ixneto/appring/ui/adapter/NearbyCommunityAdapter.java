/*
 * RecyclerView adapter that lists nearby community names, one text row each. Each holder is its
 * own click listener and reports the clicked layout position to an optional OnItemClickListener,
 * and callers can then fetch the item with getItemAt. setItems swaps the list and redraws all
 * rows.
 */
package cn.ixneto.appring.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.ixneto.appring.R;
import cn.ixneto.appring.aspect.DoubleClickChecker;
import cn.ixneto.appring.ui.adapter.item.NearbyCommunityItem;

import java.util.List;

public class NearbyCommunityAdapter extends RecyclerView.Adapter{

    private OnItemClickListener itemClickListener;
    private Context context;
    private List<NearbyCommunityItem> items;

    public NearbyCommunityAdapter(Context context, List<NearbyCommunityItem> imdDatas) {
        this.context = context;
        this.items = imdDatas;
    }

    /**
     * Returns null only when no list is set; an out-of-range position throws from List.get.
     */
    public NearbyCommunityItem getItemAt(int position) {
        if (items == null) {
            return null;
        } else {
            return items.get(position);
        }
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public int getItemCount() {
        // A null list shows no rows.
        return items == null ? 0 : items.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        // The cast holds because onCreateViewHolder creates only AddessHolder.
        AddessHolder holder = (AddessHolder) viewHolder;
        NearbyCommunityItem item = items.get(i);
        holder.addressText.setText(item.getName());
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int index) {
        View view = LayoutInflater.from(context).inflate(R.layout.view_poisearch, viewGroup, false);
        return new AddessHolder(view);
    }

    public void setItems(List<NearbyCommunityItem> infos) {
        items = infos;
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        itemClickListener = listener;
    }

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    class AddessHolder extends RecyclerView.ViewHolder implements View.OnClickListener{

        TextView addressText;

        public AddessHolder(View itemView) {
            super(itemView);
            addressText = itemView.findViewById(R.id.adress);
            // The whole row is made clickable once, when the holder is created, rather than on
            // each bind.
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // ignore repeated clicks on the same view within 300 ms
            if (v == null || DoubleClickChecker.isFastDoubleClick(v, 300L)) {
                return;
            }
            if (getOuter().itemClickListener != null) {
                // getLayoutPosition gives the row's position as currently laid out, which can
                // briefly differ from the adapter position while updates are pending.
                getOuter().itemClickListener.onItemClick(getLayoutPosition());
            }
        }

        private NearbyCommunityAdapter getOuter() {
            return NearbyCommunityAdapter.this;
        }
    }
}
