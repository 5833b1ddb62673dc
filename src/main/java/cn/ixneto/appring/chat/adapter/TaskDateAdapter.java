/*
 * Lists daily reminders as rows with an AM/PM label, the time, an event text and a colour mark.
 * getView reuses a holder from the view tag. Built-in types get fixed strings, while other types
 * show the bean's own content. The colour comes from the color_images array, indexed by the bean's
 * colour value.
 */
package cn.ixneto.appring.chat.adapter;

import android.content.Context;
import android.content.res.TypedArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.ixneto.appring.R;
import cn.ixneto.appring.k2.entity.TaskDateBean;
import cn.ixneto.appring.ui.adapter.base.SimpleListAdapter;

import java.util.List;

public class TaskDateAdapter extends SimpleListAdapter<TaskDateBean> {

    /**
     * Loaded once in the constructor from R.array.color_images; getView reads resource ids from it
     * by index.
     */
    TypedArray colors;
    public TaskDateAdapter(Context context, List<TaskDateBean> items) {
        this.context = context;
        this.items = items;
        colors = context.getResources().obtainTypedArray(R.array.color_images);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TaskDateBean bean = items.get(position);
        TaskDateViewHolder holder = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.view_dailytask_task, null);
            holder = new TaskDateViewHolder();

            holder.meridiem = (TextView) convertView.findViewById(R.id.tv_meridiem);
            holder.time = (TextView) convertView.findViewById(R.id.tv_time);
            holder.event = (TextView) convertView.findViewById(R.id.tv_event);
            holder.colorView = (ImageView) convertView.findViewById(R.id.iv_color);
            convertView.setTag(holder);
        } else {
            holder = (TaskDateViewHolder) convertView.getTag();
        }
        holder.meridiem.setText(formatMeridiem(bean.getRemindTime()));
        holder.time.setText(bean.getRemindTime());
        // Type 1 is wake-up, 2 is sleep and 3 is birthday, each with a fixed string; any other
        // type shows remindContent.
        if (bean.getType() == 2) {
            holder.event.setText(context.getString(R.string.sleep_content));
        } else if (bean.getType() == 1) {
            holder.event.setText(context.getString(R.string.wake_up_content));
        } else if (bean.getType() == 3) {
            holder.event.setText(context.getString(R.string.happy_birthday));
        } else {
            holder.event.setText(bean.getRemindContent());
        }

        // An index with no resource in the array falls back to transparent.
        holder.colorView.setImageResource(colors.getResourceId(bean.getColour(), R.color.transparent));
        return convertView;
    }

    private String formatMeridiem(String time) {
        if (time == null) {
            return "";
        }
        // Only the text before the first colon is parsed as the hour, so "13:05" gives 13.
        int hour = Integer.parseInt((time.split(":"))[0]);
        // Hours 12 and above are PM: "12:00" and "13:05" give pm, while "11:59" gives am.
        if (hour > 11) {
            return context.getString(R.string.pm);
        }
        return context.getString(R.string.am);
    }

    private class TaskDateViewHolder {
        TextView meridiem;
        TextView time;
        TextView event;
        ImageView colorView;
    }
}
