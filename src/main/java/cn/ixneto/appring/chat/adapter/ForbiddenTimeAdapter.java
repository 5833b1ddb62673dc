/*
 * Shows forbidden time periods in a RecyclerView. Each row has the start-end time, the repeating
 * weekdays, an on/off toggle and a delete button. The toggle and delete handlers are given the
 * bound position. Swiping a row first hands its bean to OnScheduleChangeListener.onRemove and then
 * drops it from the list. Move and clear-view callbacks do nothing.
 */
package cn.ixneto.appring.chat.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.ToggleButton;

import cn.ixneto.appring.R;
import cn.ixneto.appring.k2.entity.ClassForbiddenBean;
import cn.ixneto.appring.k2.utils.DragListener;
import cn.ixneto.appring.utils.GsonMapParser;

import java.util.List;
import java.util.Set;
import java.util.TreeMap;

/**
 * 功能：课程表适配器
 */


public class ForbiddenTimeAdapter extends RecyclerView.Adapter
    implements DragListener{

    Context context;
    List<ClassForbiddenBean> beans;
    OnScheduleChangeListener listener;

    public ForbiddenTimeAdapter(Context context, List<ClassForbiddenBean> beans, OnScheduleChangeListener listener) {
        this.context = context;
        this.beans = beans;
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return beans == null ? 0 : beans.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ScheduleHolder scheduleHolder = (ScheduleHolder) holder;
        ClassForbiddenBean bean = beans.get(position);

        scheduleHolder.timeText.setText(bean.getStartTime() + "-" + bean.getEndTime());
        // The old listener is cleared first, so setChecked on a recycled holder does not report a
        // change for the item it showed before.
        scheduleHolder.notifySwitch.setOnCheckedChangeListener(null);
        scheduleHolder.notifySwitch.setChecked(bean.isValidFlag());
        scheduleHolder.repeatText.setText(formatWeekDays(bean.getWeekDay()));

        // New listeners capture this position; onItemSwiped rebinds later rows so these positions
        // stay current.
        scheduleHolder.notifySwitch.setOnCheckedChangeListener(new ForbiddenTimeSwitchListener(this, position));
        scheduleHolder.deleteButton.setOnClickListener(new ForbiddenTimeDeleteListener(this, position));
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.view_class_schedule, parent, false);
        return new ScheduleHolder(view);
    }


    /**
     * Parses weekDays into a map from day number to flag. Being a TreeMap, it is walked in
     * ascending key order.
     */
    String formatWeekDays(String weekDays){
        TreeMap<Integer, Integer> weekDayMap = (TreeMap<Integer, Integer>) GsonMapParser.create2()
                .parseTreeMap(weekDays);
        Set<Integer> keys = weekDayMap.keySet();
        String week = "";

        String[] chineseNum = context.getResources().getStringArray(R.array.week_day_num_array);
        for (int key : keys) {
            // Each flag of 1 adds 周, the day name at key-1, and a separator, so keys must run from
            // 1 to the array length. With keys 1 and 3 flagged, the text is 周 + name[0] + 、 + 周 +
            // name[2] + 、 before trimming.
            if (weekDayMap.get(key) == 1){
                week = week + "周" + chineseNum[key-1] + "、";
            }
        }

        // Drops the trailing separator. If no day is flagged, the result stays empty.
        if (week.length() > 0){
            week = week.substring(0, week.length() - 1);
        }

        return week;
    }

    @Override
    public void onItemSwiped(int position) {
        // The listener gets the bean before it leaves the list.
        listener.onRemove(beans.get(position));
        beans.remove( position );
        notifyItemRemoved(position);
        // If later rows remain, they are rebound so their stored positions shift down. For
        // example, with 5 items, swiping position 1 leaves 4 and rebinds 3 rows starting at
        // position 1.
        if (position != beans.size()){
            notifyItemRangeChanged(position, beans.size() - position);
        }
    }

    /**
     * Does nothing, so a drag never changes the list order.
     */
    @Override
    public void onItemMove(int fromPosition, int toPosition) {

    }

    @Override
    public void onItemMoved(int fromPosition, int toPosition) {

    }

    @Override
    public void onClearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {

    }

    class ScheduleHolder extends RecyclerView.ViewHolder {
        /**
         * An inner class, so it reaches the adapter without a constructor argument.
         */
        final ForbiddenTimeAdapter outer = ForbiddenTimeAdapter.this;

        public TextView timeText;
        public TextView repeatText;
        public ToggleButton notifySwitch;
        public Button deleteButton;

        public ScheduleHolder(View itemView) {
            super(itemView);
            timeText = (TextView) itemView.findViewById(R.id.time);
            repeatText = (TextView) itemView.findViewById(R.id.repeat);
            notifySwitch = (ToggleButton) itemView.findViewById(R.id.tbtn_notify);
            deleteButton = (Button) itemView.findViewById(R.id.btn_delete);

            // The row's click listener is created once per holder, not on each bind.
            itemView.setOnClickListener(new ForbiddenTimeSchoolListener(this, ForbiddenTimeAdapter.this));
        }
    }

    /**
     * onRemove is called by onItemSwiped before the bean is removed.
     */
    public interface OnScheduleChangeListener {
        void onValidChanged(int index, boolean isValid);
        void onRemove(ClassForbiddenBean bean);
    }
}
