/*
 * Shows count flower icons, where the first limit positions use one drawable and the rest use
 * another. Both numbers are fixed at construction, and getItem exposes no item data.
 */
package cn.ixneto.appring.chat.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import cn.ixneto.appring.R;

public class FlowerAdapter extends BaseAdapter {

    private Context context;
    private int limit;
    private int count;

    public FlowerAdapter(Context context, int limit, int count) {
        this.context = context;
        this.limit = limit;
        this.count = count;
    }

    @Override
    public int getCount() {
        return count;
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        FlowerViewHolder holder = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.view_flower, null);
            holder = new FlowerViewHolder();
            holder.icon = (ImageView) convertView.findViewById(R.id.iv_flower);
            convertView.setTag(holder);
        } else {
            holder = (FlowerViewHolder) convertView.getTag();
        }
        // With limit 3 and count 5, positions 0–2 get flower_1 and 3–4 get flower_2. A limit at or
        // above count makes every icon flower_1, and a limit of zero or less makes every icon
        // flower_2.
        if (position < limit) {
            holder.icon.setImageResource(R.drawable.k2_app_rightmenu_flower_1);
        } else {
            holder.icon.setImageResource(R.drawable.k2_app_rightmenu_flower_2);
        }
        return convertView;
    }

    class FlowerViewHolder {
        ImageView icon;
    }
}
