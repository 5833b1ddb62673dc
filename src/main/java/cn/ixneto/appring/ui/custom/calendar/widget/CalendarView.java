package cn.ixneto.appring.ui.custom.calendar.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import cn.ixneto.appring.ui.custom.calendar.doim.CustomDate;
import cn.ixneto.appring.ui.custom.datetime.DateUtil;

/**
 * One month as a grid of six weeks, Sunday first. All pages share the month shown; sliding a page
 * moves it by one month. Tapping a day reports it to the listener. Only the month mode exists.
 */
public class CalendarView extends View {
    private static final int ROWS = 6;
    private static final int COLUMNS = 7;

    public interface CalendarDateListener {
        void clickDate(CustomDate date);

        void onSlide(int position);

        void onDateChanged(CustomDate date);
    }

    private static CustomDate showDate;
    private CalendarDateListener listener;
    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public CalendarView(Context context, int mode, CalendarDateListener listener) {
        super(context);
        this.listener = listener;
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 16, getResources().getDisplayMetrics()));
        showDate = new CustomDate(DateUtil.getYear(), DateUtil.getMonth(), DateUtil.getDayOfMonth());
        if (listener != null) {
            listener.onDateChanged(showDate);
        }
    }

    public void leftSlide() {
        showDate = showDate.month == 1 ? new CustomDate(showDate.year - 1, 12, 1) : new CustomDate(showDate.year, showDate.month - 1, 1);
        update();
    }

    public void rightSlide() {
        showDate = showDate.month == 12 ? new CustomDate(showDate.year + 1, 1, 1) : new CustomDate(showDate.year, showDate.month + 1, 1);
        update();
    }

    private void update() {
        invalidate();
        if (listener != null) {
            listener.onDateChanged(showDate);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);
        setMeasuredDimension(width, resolveSize(width * ROWS / COLUMNS, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cellWidth = (float) getWidth() / COLUMNS;
        float cellHeight = (float) getHeight() / ROWS;
        int firstWeekday = DateUtil.getFirstWeekday(showDate.year, showDate.month);
        int days = DateUtil.getDaysInMonth(showDate.year, showDate.month);
        float textOffset = (paint.descent() + paint.ascent()) / 2;
        for (int day = 1; day <= days; day++) {
            int cell = firstWeekday + day - 1;
            CustomDate date = new CustomDate(showDate.year, showDate.month, day);
            paint.setColor(DateUtil.isToday(date) ? Color.rgb(0x33, 0x99, 0xff) : Color.DKGRAY);
            canvas.drawText(String.valueOf(day), (cell % COLUMNS + 0.5f) * cellWidth,
                    (cell / COLUMNS + 0.5f) * cellHeight - textOffset, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP && getWidth() > 0 && getHeight() > 0) {
            int column = (int) (event.getX() * COLUMNS / getWidth());
            int row = (int) (event.getY() * ROWS / getHeight());
            int day = row * COLUMNS + column - DateUtil.getFirstWeekday(showDate.year, showDate.month) + 1;
            if (day >= 1 && day <= DateUtil.getDaysInMonth(showDate.year, showDate.month) && listener != null) {
                listener.clickDate(new CustomDate(showDate.year, showDate.month, day));
            }
        }
        return true;
    }
}
