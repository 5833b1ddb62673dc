/*
 * Binds a list of label-and-count items to menu rows, each with an icon, a title and an indicator
 * image. setItems can replace the list at any time and then notifies the attached view. A null
 * list yields zero rows. Rows are reused through a view holder kept in each view's tag.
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
import cn.ixneto.appring.common.log.Logger;
import cn.ixneto.appring.ui.adapter.item.LabelCountItem;

import java.util.List;

public class LeftMenuAdapter extends BaseAdapter {
    private static final String TAG = "Q";
    private Context context;
    private List<LabelCountItem> items;

    public LeftMenuAdapter(Context context, List<LabelCountItem> items) {
        this.context = context;
        this.items = items;
    }

    public void setItems(List<LabelCountItem> items) {
        Logger.log(TAG, "setData");
        this.items = items;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // Null counts as empty, so a null list never reaches getView.
        return items == null ? 0 : items.size();
    }

    @Override
    public Object getItem(int position) {
        return items == null ? null : items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are the positions themselves, so they change meaning whenever the list is replaced.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        LeftMenuViewHolder holder;
        if (convertView == null) {
            // Child views are looked up only when a row is first inflated; recycled rows reuse the
            // holder from the tag.
            convertView = LayoutInflater.from(context).inflate(R.layout.left_menu_item, null);
            holder = new LeftMenuViewHolder();
            holder.iconView = (ImageView) convertView.findViewById(R.id.iconImageView);
            holder.titleView = (TextView) convertView.findViewById(R.id.titleTv);
            holder.indicatorView = (ImageView) convertView.findViewById(R.id.indicatorImageView);
            convertView.setTag(holder);
        } else {
            holder = (LeftMenuViewHolder) convertView.getTag();
        }
        LabelCountItem item = items.get(position);
        // The item's count value is passed as a drawable resource id for the icon.
        holder.iconView.setImageResource(item.getCount());
        holder.titleView.setText(item.getLabel());

        return convertView;
    }

    private static class LeftMenuViewHolder {
        private ImageView iconView;
        private TextView titleView;
        private ImageView indicatorView;
    }
}
