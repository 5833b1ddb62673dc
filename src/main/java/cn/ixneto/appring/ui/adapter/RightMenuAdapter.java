/*
 * Backs the right-hand menu list, turning each TitleCountItem into a row with an icon and a title.
 * updateItems swaps the backing list and calls notifyDataSetChanged, so the list re-queries
 * getCount and getView; a null list yields no rows. Rows are recycled through a holder kept as the
 * view tag.
 */
package cn.ixneto.appring.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.ixneto.appring.R;
import cn.ixneto.appring.ui.adapter.item.TitleCountItem;

import java.util.List;

public class RightMenuAdapter extends BaseAdapter {

    private Context       context;
    private List<TitleCountItem> items;

    public RightMenuAdapter(Context context, 
                            List<TitleCountItem> itemLists) {
        this.context = context;
        this.items = itemLists;

    }

    public void updateItems(List<TitleCountItem> itemLists) {
        this.items = itemLists;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items == null ? 0 : items.size();

    }

    @Override
    public Object getItem(int position) {
        return items == null ? null : items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Item IDs equal positions, so an item's ID changes whenever its index changes after
        // updateItems.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        RightMenuViewHolder viewHolder;
        if (convertView == null) {
            // Passing the parent with false applies the XML layout parameters without attaching
            // the row yet.
            convertView = LayoutInflater.from(context).inflate(R.layout.right_menu_item, parent, false);

            viewHolder = new RightMenuViewHolder();

            viewHolder.icon = (ImageView) convertView.findViewById(R.id.iconImageView);
            viewHolder.title = (TextView) convertView.findViewById(R.id.titleTv);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (RightMenuViewHolder) convertView.getTag();

        }

        TitleCountItem item = items.get(position);
        // The item's count value is passed directly as a drawable resource ID for the icon.
        viewHolder.icon.setImageResource(item.getCount());
        viewHolder.title.setText(item.getTitle());

        return convertView;
    }

    private static class RightMenuViewHolder {
        private ImageView icon;
        private TextView  title;

    }
}
