package cn.ixneto.appring.ui.custom.calendar.materialdesign;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Calendar;

/**
 * Month calendar with a title and previous/next month buttons. Tapping a day selects it and
 * reports it to the listener.
 */
public class MaterialCalendarView extends LinearLayout {
    private static final int ROWS = 6;
    private static final int COLUMNS = 7;

    private OnDateSelectedListener listener;
    private Calendar month = Calendar.getInstance();
    private CalendarDay selectedDate;
    private TextView title;
    private MonthView monthView;

    public MaterialCalendarView(Context context) {
        this(context, null);
    }

    public MaterialCalendarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        month.set(Calendar.DAY_OF_MONTH, 1);

        LinearLayout header = new LinearLayout(context);
        header.setGravity(Gravity.CENTER_VERTICAL);
        DirectionButton previous = new DirectionButton(context);
        previous.setImageResource(android.R.drawable.ic_media_previous);
        previous.setTint(Color.GRAY);
        previous.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                moveMonth(-1);
            }
        });
        DirectionButton next = new DirectionButton(context);
        next.setImageResource(android.R.drawable.ic_media_next);
        next.setTint(Color.GRAY);
        next.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                moveMonth(1);
            }
        });
        title = new TextView(context);
        title.setGravity(Gravity.CENTER);
        title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        header.addView(previous, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        header.addView(title, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        header.addView(next, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        addView(header, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        monthView = new MonthView(context);
        addView(monthView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        updateTitle();
    }

    public void setOnDateChangedListener(OnDateSelectedListener listener) {
        this.listener = listener;
    }

    /**
     * Selects the day and shows its month; the listener is not told.
     */
    public void setSelectedDate(Calendar calendar) {
        selectedDate = CalendarDay.from(calendar);
        month.set(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), 1);
        updateTitle();
        monthView.invalidate();
    }

    private void moveMonth(int delta) {
        month.add(Calendar.MONTH, delta);
        updateTitle();
        monthView.invalidate();
    }

    private void updateTitle() {
        title.setText(new SimpleDateFormat("MMMM yyyy").format(month.getTime()));
    }

    private void onDayClicked(int day) {
        selectedDate = new CalendarDay(month.get(Calendar.YEAR), month.get(Calendar.MONTH), day);
        monthView.invalidate();
        if (listener != null) {
            listener.onDateSelected(this, selectedDate);
        }
    }

    /**
     * The days of the shown month, Sunday first.
     */
    private class MonthView extends View {
        private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

        MonthView(Context context) {
            super(context);
            paint.setTextAlign(Paint.Align.CENTER);
            paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 14, getResources().getDisplayMetrics()));
        }

        private int firstCell() {
            return month.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY;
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
            float textOffset = (paint.descent() + paint.ascent()) / 2;
            int days = month.getActualMaximum(Calendar.DAY_OF_MONTH);
            for (int day = 1; day <= days; day++) {
                int cell = firstCell() + day - 1;
                float x = (cell % COLUMNS + 0.5f) * cellWidth;
                float y = (cell / COLUMNS + 0.5f) * cellHeight;
                boolean selected = selectedDate != null && selectedDate.getYear() == month.get(Calendar.YEAR)
                        && selectedDate.getMonth() == month.get(Calendar.MONTH) && selectedDate.getDay() == day;
                if (selected) {
                    paint.setColor(Color.rgb(0x33, 0x99, 0xff));
                    canvas.drawCircle(x, y, Math.min(cellWidth, cellHeight) * 0.4f, paint);
                }
                paint.setColor(selected ? Color.WHITE : Color.DKGRAY);
                canvas.drawText(String.valueOf(day), x, y - textOffset, paint);
            }
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            if (event.getAction() == MotionEvent.ACTION_UP && getWidth() > 0 && getHeight() > 0) {
                int cell = (int) (event.getY() * ROWS / getHeight()) * COLUMNS + (int) (event.getX() * COLUMNS / getWidth());
                int day = cell - firstCell() + 1;
                if (day >= 1 && day <= month.getActualMaximum(Calendar.DAY_OF_MONTH)) {
                    onDayClicked(day);
                }
            }
            return true;
        }
    }
}
