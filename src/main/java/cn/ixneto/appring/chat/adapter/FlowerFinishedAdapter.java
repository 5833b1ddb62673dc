/*
 * Lists FlowerBean tasks as rows showing each task's name and completion date. getView reuses a
 * holder from the view tag and formats the accomplish time with DateUtils; a null list shows no
 * rows.
 */
package cn.ixneto.appring.chat.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.ixneto.appring.R;
import cn.ixneto.appring.k2.entity.FlowerBean;
import cn.ixneto.appring.k2.utils.DateUtils;

import java.util.List;

public class FlowerFinishedAdapter extends BaseAdapter {

    private Context context;
    /**
     * Held by reference. getView indexes it without a null check and relies on getCount returning
     * 0 when it is null.
     */
    private List<FlowerBean> items;

    public FlowerFinishedAdapter(Context context, List<FlowerBean> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getCount() {
        if (items == null) {
            return 0;
        }
        return items.size();
    }

    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        FlowerBean bean = items.get(position);
        FlowerFinishedViewHolder holder = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.view_flower_finished, null);
            holder = new FlowerFinishedViewHolder();
            holder.name = (TextView) convertView.findViewById(R.id.task_name);
            holder.time = (TextView) convertView.findViewById(R.id.task_time);
            convertView.setTag(holder);
        } else {
            holder = (FlowerFinishedViewHolder) convertView.getTag();
        }
        holder.name.setText(bean.getTaskName());
        // The pattern gives a two-digit year, month and day separated by slashes.
        holder.time.setText(DateUtils.formatTimestamp(bean.getAccomplishTime(), "yy/MM/dd"));

        return convertView;
    }

    class FlowerFinishedViewHolder {
        TextView name;
        TextView time;
    }
}
