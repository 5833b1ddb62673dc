/*
 * Renders a strip of dates in a RecyclerView, one cell per DateBean showing the weekday and the
 * day of month. The selected cell gets a highlighted background and white text. Other cells are
 * plain gray, except today's, which is blue. Clicks report the cell's position to an
 * OnDateClickListener.
 */
package cn.ixneto.appring.ui.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.ixneto.appring.R;
import cn.ixneto.appring.k2.entity.DateBean;
import cn.ixneto.appring.k2.utils.DateUtils;

import java.util.ArrayList;

public class DateAdapter extends RecyclerView.Adapter {
    Context context;
    int columnCount;
    private ArrayList<DateBean> dates;
    /**
     * -1 means no cell is selected.
     */
    private int selectedPosition = -1;

    OnDateClickListener dateClickListener;

    public DateAdapter(Context context, ArrayList<DateBean> dates) {
        this.context = context;
        this.dates = dates;
    }

    public void setDateClickListener(OnDateClickListener dateClickListener) {
        this.dateClickListener = dateClickListener;
    }

    public void setSelectedPosition(int selectedPosition) {
        // Only stores the index; cells change their look the next time they are bound, for example
        // after the caller notifies the adapter.
        this.selectedPosition = selectedPosition;
    }

    @Override
    public int getItemCount() {
        return dates == null ? 0 : dates.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        DateViewHolder dateHolder = (DateViewHolder) holder;
        DateBean dateBean = dates.get(position);
        dateHolder.weekView.setText(dateBean.getDay());
        // Appending an empty string turns the value into text, so the CharSequence form of setText
        // is used instead of the form taking a resource id.
        dateHolder.dayView.setText(dateBean.getDayOfMonth() + "");

        if (position == selectedPosition) {
            dateHolder.dayView.setBackgroundResource(R.drawable.calendar_selected);
            dateHolder.dayView.setTextColor(context.getResources().getColor(R.color.white));
        } else {
            dateHolder.dayView.setBackgroundColor(Color.TRANSPARENT);
            dateHolder.dayView.setTextColor(context.getResources().getColor(R.color.gray_60));
            // Both dates are formatted as yyyyMMdd, so the check compares calendar days and
            // ignores the time of day.
            String nowDate = DateUtils.formatNow("yyyyMMdd");
            String scanDate = DateUtils.formatDate(dateBean.getDate(), "yyyyMMdd");
            if (nowDate.equals(scanDate)) {
                dateHolder.dayView.setTextColor(context.getResources().getColor(R.color.blue));
            }
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_date, null);
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        int width = wm.getDefaultDisplay().getWidth();

        // Each cell is one seventh of the screen width, so a week fits across the display. On a
        // 1080-pixel-wide screen, integer division gives 154 pixels per cell.
        view.setLayoutParams(new LinearLayout.LayoutParams(width / 7, ViewGroup.LayoutParams.WRAP_CONTENT));
        return new DateViewHolder(view);
    }

    class DateViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public TextView weekView;
        public TextView dayView;

        public DateViewHolder(View itemView) {
            super(itemView);
            weekView = (TextView) itemView.findViewById(R.id.tv_week);
            dayView = (TextView) itemView.findViewById(R.id.tv_date);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // Reports this holder's position at click time, so the index stays right after rows
            // are recycled.
            dateClickListener.onDateClick(getPosition());
        }
    }

    public interface OnDateClickListener {
        void onDateClick(int position);
    }
}
