/*
 * Backs an adapter view whose rows each pair the drawable resource id icons[i] with names[i]. The
 * row count follows icons, so names must be at least as long. A reused row takes its holder from
 * the view tag.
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

public class GuardianIconAdapter extends BaseAdapter {
    private Context context;
    private String[] names;
    private int[] icons;

    public GuardianIconAdapter(Context context, String[] names, int[] icons) {
        this.context = context;
        this.names = names;
        this.icons = icons;
    }

    @Override
    public int getCount() {
        // A null icons array yields no rows, even when names is set.
        return icons == null ? 0 : icons.length;
    }

    /**
     * getItem and getItemId carry no data: every position gives null and 0.
     */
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
        GuardianIconViewHolder holder = null;

        //如果缓存为空，新建并初始化View标签
        if (convertView == null) {
            // 初始化View
            convertView = LayoutInflater.from(context).inflate(R.layout.view_guardian_icon, null);
            // 初始化View holder
            holder = new GuardianIconViewHolder();
            holder.iconView = (ImageView) convertView.findViewById(R.id.iv_icon);
            holder.nameView = (TextView) convertView.findViewById(R.id.tv_name);
            //设置一下标签
            convertView.setTag(holder);
        } else {
            // 取出holder对象
            holder = (GuardianIconViewHolder) convertView.getTag();
        }

        // Entries in icons are drawable resource ids set directly on the ImageView.
        holder.iconView.setImageResource(icons[position]);
        holder.nameView.setText(names[position]);

        return convertView;
    }

    class GuardianIconViewHolder {
        ImageView iconView;
        TextView nameView;
    }
}
