/*
 * Feeds a list of shared items, each row an icon and a gray title. Row views are reused through a
 * holder stored in the view tag. setItems swaps the whole list, logs the call and redraws.
 */
package cn.ixneto.appring.chat.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.ixneto.appring.R;
import cn.ixneto.appring.common.log.Logger;
import cn.ixneto.appring.k2.entity.SharedItem;
import cn.ixneto.appring.utils.AppResources;

import java.util.List;

/**
 *  功能：共享 栏位
 */

public class SharedItemAdapter extends BaseAdapter{

    /**
     * Log tag used by setItems.
     */
    private static final String TAG = "I";
    private Context context;
    private List<SharedItem> items;

    public SharedItemAdapter(Context context, List<SharedItem> items) {
        this.context = context;
        this.items = items;
    }

    public void setItems(List<SharedItem> items) {
        Logger.log(TAG, "setData");
        this.items = items;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns null when no list is set; otherwise the position must be in range.
        return items == null ? null : items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        SharedItemHolder holder;
        if (convertView == null){
            // Inflated without a parent, so the layout params on the layout's root element are not
            // applied.
            convertView = LayoutInflater.from(context).inflate(R.layout.view_shared, null);
            holder = new SharedItemHolder();
            holder.icon = (ImageView) convertView.findViewById(R.id.iconImageView);
            holder.title = (TextView) convertView.findViewById(R.id.titleTv);

            convertView.setTag(holder);
        }else {
            holder = (SharedItemHolder) convertView.getTag();
        }

        SharedItem item = items.get(position);
        // The icon uses the item's resource id, and the title uses its text.
        holder.icon.setImageResource(item.getmIconId());
        holder.title.setText(item.getmText());
        // The color is set on every bind, so recycled rows always show gray.
        holder.title.setTextColor(AppResources.getColor2(R.color.gray));
        return convertView;
    }

    private static class SharedItemHolder{
        private ImageView icon;
        private TextView title;
    }
}
