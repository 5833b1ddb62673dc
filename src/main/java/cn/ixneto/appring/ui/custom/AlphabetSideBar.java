package cn.ixneto.appring.ui.custom;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import cn.ixneto.appring.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Vertical A to Z index strip; more letters can be added. Touching or dragging over it reports the
 * letter under the finger, and lifting the finger reports the release.
 */
public class AlphabetSideBar extends View {

    public interface OnLetterChangeListener {
        void onLetterChanged(String letter);

        void onLetterReleased();
    }

    public List<String> letters = new ArrayList<>(Arrays.asList("A", "B", "C", "D", "E", "F", "G", "H",
            "I", "J", "K", "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z"));

    private int selectedIndex = -1;
    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private OnLetterChangeListener listener;

    public AlphabetSideBar(Context context) {
        this(context, null);
    }

    public AlphabetSideBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setTextSize(getResources().getDimensionPixelSize(R.dimen.side_text_size));
        paint.setTypeface(Typeface.DEFAULT);
    }

    public void addLetter(String letter, int index) {
        letters.add(index, letter);
        invalidate();
    }

    public void setOnLetterChangeListener(OnLetterChangeListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        int index = (int) (event.getY() / getHeight() * letters.size());
        if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
            selectedIndex = -1;
            invalidate();
            if (listener != null) {
                listener.onLetterReleased();
            }
        } else if (index != selectedIndex && index >= 0 && index < letters.size()) {
            selectedIndex = index;
            invalidate();
            if (listener != null) {
                listener.onLetterChanged(letters.get(index));
            }
        }
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int singleHeight = getHeight() / Math.max(1, letters.size());
        for (int i = 0; i < letters.size(); i++) {
            paint.setColor(i == selectedIndex ? Color.parseColor("#3399ff") : Color.rgb(33, 65, 98));
            paint.setFakeBoldText(i == selectedIndex);
            float xPos = getWidth() / 2 - paint.measureText(letters.get(i)) / 2;
            canvas.drawText(letters.get(i), xPos, singleHeight * i + singleHeight, paint);
        }
    }
}
