/*
 * Shows day labels as circles whose background reflects a per-day state: gray for 0, blue for
 * anything else. The state list starts with seven entries. setDayStates can replace it as a whole
 * and then redraws the list.
 */
package cn.ixneto.appring.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.ixneto.appring.R;
import cn.ixneto.appring.ui.adapter.base.SimpleListAdapter;

import java.util.ArrayList;
import java.util.List;

public class WeekDayAdapter extends SimpleListAdapter<String> {

    private static final String TAG = "ka";

    /**
     * Indexed by row position, so it must hold at least as many entries as there are items, or
     * getView throws IndexOutOfBoundsException.
     */
    private List<Integer> dayStates= new ArrayList<>();

    /**
     * 默认前五天状态为 1，后两天为 0
     */
    public WeekDayAdapter(Context context, List<String> list){
        this.context=context;
        this.items=list;
        for (int i=0; i<7; i++) {
            if (i<5) {
                dayStates.add(1);
            }else {
                dayStates.add(0);
            }
        }
    }

    /**
     * 设置每天的状态：0 显示灰色圆圈，其他显示蓝色
     */
    public void setDayStates(List<Integer> dayStates){
        // The caller's list is kept by reference, so later edits to it show on the next redraw.
        this.dayStates=dayStates;
        notifyDataSetChanged();
    }

    private static class WeekDayHolder{
        private TextView dayText;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        WeekDayHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.week_day_item, null);
            holder = new WeekDayHolder();
            holder.dayText = convertView.findViewById(R.id.circleTv);
            convertView.setTag(holder);
        }else{
            holder = (WeekDayHolder) convertView.getTag();
        }
        holder.dayText.setText(getItem(position));
        // The Integer is unboxed for this comparison, so a null entry throws NullPointerException.
        if (dayStates.get(position) == 0) {
            holder.dayText.setBackgroundResource(R.drawable.week_day_gray_circle);
        }else {
            holder.dayText.setBackgroundResource(R.drawable.week_day_blue);
        }
        return convertView;
    }
}
