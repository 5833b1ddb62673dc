/*
 * Shows a row of date cells, each one seventh of the screen wide, built from an array of yyyyMMdd
 * strings. Bind uses DateUtils to render the Chinese weekday, day of month and lunar date, shows
 * weekends in grey, and styles either the selected position (filled background, white text) or
 * today's date (base blue). A click passes a repeat-click guard and reports the cell position to
 * OnDateClickListener. selectedPosition changes only through setSelectedPosition, and nothing here
 * redraws after it changes.
 */
package cn.ixneto.appring.chat.adapter;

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
import cn.ixneto.appring.aspect.DoubleClickChecker;
import cn.ixneto.appring.aspect.ViewClickAspect;
import cn.ixneto.appring.k2.utils.DateUtils;
import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.runtime.reflect.Factory;

public class DailyTaskDateAdapter extends RecyclerView.Adapter {

    Context context;
    /**
     * Every entry must be a yyyyMMdd string, because each DateUtils call in bind parses it with
     * that pattern.
     */
    String[] dates;
    int count;
    /**
     * Must be set before the first click, because onClickBody calls it directly.
     */
    OnDateClickListener listener;
    /**
     * -1 means no cell is selected, since no position equals it.
     */
    private int selectedPosition = -1;


    public DailyTaskDateAdapter(Context context, String[] dates) {
        this.context = context;
        this.dates = dates;
    }

    public void setListener(OnDateClickListener listener) {
        this.listener = listener;
    }

    public void setSelectedPosition(int selectedPos) {
        // Only stores the index; the caller must trigger a rebind before the new selection shows.
        selectedPosition = selectedPos;
    }

    @Override
    public int getItemCount() {
        return dates == null ? 0 : dates.length;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        DateHolder dateHolder = (DateHolder) holder;
        // The weekday comes back as one Chinese character; the checks below treat 六 (Saturday) and
        // 日 (Sunday) as the weekend.
        String week = DateUtils.getChineseWeekday(dates[position], "yyyyMMdd");
        dateHolder.weekView.setText(week);
        dateHolder.dateView.setText(DateUtils.getDayOfMonth(dates[position], "yyyyMMdd"));
        dateHolder.lunarView.setText(DateUtils.getLunarDate(dates[position], "yyyyMMdd"));
        // Both branches set a color because a recycled cell may still carry the previous date's
        // color.
        if ("六".equals(week) || "日".equals(week)) {
            dateHolder.weekView.setTextColor(context.getResources().getColor(R.color.gray));
        } else {
            dateHolder.weekView.setTextColor(context.getResources().getColor(R.color.black));
        }
        // Selection styling wins over today's highlight, because the today check runs only in the
        // unselected branch.
        if (position == selectedPosition) {
            dateHolder.dateLayout.setBackgroundResource(R.drawable.calendar_selected);
            dateHolder.dateView.setTextColor(context.getResources().getColor(R.color.white));
            dateHolder.lunarView.setTextColor(context.getResources().getColor(R.color.white));
        } else {
            dateHolder.dateLayout.setBackgroundColor(Color.TRANSPARENT);
            if ("六".equals(week) || "日".equals(week)) {
                dateHolder.dateView.setTextColor(context.getResources().getColor(R.color.gray));
            } else {
                dateHolder.dateView.setTextColor(context.getResources().getColor(R.color.black));
            }            dateHolder.lunarView.setTextColor(context.getResources().getColor(R.color.gray));
            // An unselected cell whose date string equals now formatted as yyyyMMdd gets base_blue
            // date and lunar text. This overrides the weekend and grey colors just set.
            if (DateUtils.formatNow("yyyyMMdd").equals(dates[position])) {
                dateHolder.dateView.setTextColor(context.getResources().getColor(R.color.base_blue));
                dateHolder.lunarView.setTextColor(context.getResources().getColor(R.color.base_blue));
            }

        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated without a parent, so the layout params are set explicitly below.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_dailytask_date, null);
        int screenWidth = ((WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay()
                .getWidth();
        // Seven cells span the screen. For example, a 1080-pixel width gives 154 per cell, and
        // integer division leaves 2 pixels unused.
        int w = screenWidth / 7;
        RecyclerView.ViewHolder holder = new DateHolder(this, view);
        // Fixed width per cell; the height wraps the content.
        view.setLayoutParams(new LinearLayout.LayoutParams(w, LinearLayout.LayoutParams.WRAP_CONTENT));

        return holder;
    }

    static class DateHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        /**
         * Description of onClick as a join point, built once when the class loads and reused for
         * every click.
         */
        private static JoinPoint.StaticPart onClickStaticPart = null;
        public TextView weekView;
        public TextView dateView;
        public TextView lunarView;
        public LinearLayout dateLayout;

        static {
            initStaticPart();
        }

        final DailyTaskDateAdapter outer;

        public DateHolder(DailyTaskDateAdapter outer, View view) {
            super(view);
            this.outer = outer;
            weekView = (TextView) view.findViewById(R.id.tv_week);
            dateView = (TextView) view.findViewById(R.id.tv_date);
            lunarView = (TextView) view.findViewById(R.id.tv_chinese_calendar);
            dateLayout = (LinearLayout) view.findViewById(R.id.lyt_date);
            view.setOnClickListener(this);
        }

        private static void initStaticPart() {
            Factory factory = new Factory("DailyTaskDateAdapter.java", DateHolder.class);
            onClickStaticPart = factory.makeSJP("method-execution",
                    factory.makeMethodSig("1", "onClick", "cn.ixneto.appring.k2.adapter.DailyTaskDateAdapter$DateHolder",
                    "android.view.View", "v", "", "void"), 110);
        }

        @Override
        public void onClick(View v) {
            // Packs the holder and the clicked view into a join point so the guard can find the
            // view among its arguments.
            JoinPoint joinPoint = Factory.makeJP(onClickStaticPart, this, this, v);
            onClickAround(this, v, joinPoint, ViewClickAspect.aspectOf(), (ProceedingJoinPoint) joinPoint);
        }

        // Click guard: only handles the click when it is not a quick repeat on the same view
        private static final void onClickAround(DateHolder holder, View v, JoinPoint joinPoint, ViewClickAspect aspect,
                ProceedingJoinPoint proceedingJoinPoint) {
            // Takes the first View argument. For onClick this is v; if v is null the click is
            // dropped.
            Object[] args = proceedingJoinPoint.getArgs();
            int length = args.length;
            int i = 0;
            View clickedView;
            while (true) {
                if (i >= length) {
                    clickedView = null;
                    break;
                }
                Object arg = args[i];
                if (arg instanceof View) {
                    clickedView = (View) arg;
                    break;
                }
                i++;
            }
            if (clickedView == null) {
                return;
            }
            // The view and 300L go to DoubleClickChecker; a true result drops the click.
            if (!DoubleClickChecker.isFastDoubleClick(clickedView, 300L)) {
                onClickBody(holder, v, proceedingJoinPoint);
            }
        }

        private static final void onClickBody(DateHolder holder, View v, JoinPoint joinPoint) {
            // Reports the holder's position and leaves the selection decision to the listener.
            holder.outerAdapter().listener.onDateClick(holder.getPosition());
        }

        private DailyTaskDateAdapter outerAdapter() {
            return outer;
        }

    }

    public interface OnDateClickListener {
        void onDateClick(int pos);
    }
}
