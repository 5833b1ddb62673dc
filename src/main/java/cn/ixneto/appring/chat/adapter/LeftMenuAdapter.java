/*
 * Feeds a side menu list from LabelCountItem entries, one row with an icon and a title per item.
 * setItems replaces the list and calls notifyDataSetChanged so the list rebinds. Rows reuse a
 * MenuViewHolder stored as the view tag.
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
import cn.ixneto.appring.ui.adapter.item.LabelCountItem;

import java.util.List;

public class LeftMenuAdapter extends BaseAdapter {
    private static final String TAG = "E";

    private Context context;
    private List<LabelCountItem> items;

    public LeftMenuAdapter(Context context, List<LabelCountItem> items) {
        this.context = context;
        this.items = items;
    }

    public void setItems(List<LabelCountItem> items) {
        Logger.debug(TAG, "setData");
        this.items = items;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public Object getItem(int position) {
        // A null list gives null here instead of throwing, but a position past the end of the list
        // still throws.
        return items == null ? null : items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so the same id can name different items after setItems.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        MenuViewHolder holder = null;

        //如果缓存为空，新建并初始化View标签
        if (convertView == null) {
            // 初始化View
            convertView = LayoutInflater.from(context).inflate(R.layout.left_menu_k2, null);
            // 初始化View holder
            holder = new MenuViewHolder();
            holder.iconView = (ImageView) convertView.findViewById(R.id.iconImageView);
            holder.titleView = (TextView) convertView.findViewById(R.id.titleTv);
            holder.indicatorView = (ImageView) convertView.findViewById(R.id.indicatorImageView);
            //设置一下标签
            convertView.setTag(holder);
        } else {
            // 取出holder对象
            holder = (MenuViewHolder) convertView.getTag();
        }
        LabelCountItem item = items.get(position);

        // The item's count is used as a drawable resource id, so getCount must return one.
        holder.iconView.setImageResource(item.getCount());
        holder.titleView.setText(item.getLabel());

        return convertView;
    }

    private static class MenuViewHolder {
        private ImageView iconView;
        private ImageView indicatorView;
        private TextView titleView;
    }
}
