/*
 * Vertical index strip that draws the 27 entries of letters (A to Z, then #) in equal rows and
 * turns touches into letter picks. dispatchTouchEvent maps the touch height to a row, reports each
 * newly entered row to the OnTouchingLetterListener, shows the letter in an optional TextView and
 * stores selectedIndex. onDraw reads selectedIndex to highlight that row. Lifting or cancelling
 * the touch clears the selection, background and text view.
 */
package cn.ixneto.appring.ui.custom;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import cn.ixneto.appring.R;

public class SideBar extends View {

    private int textSize;
    private TextView dialogTv;

    private Paint paint;

    public static String[] letters = { "A", "B", "C", "D", "E", "F", "G", "H",
            "I", "J", "K", "L", "M", "N", "O", "P", "Q", "R", "S", "T",
            "U", "V", "W", "X", "Y", "Z", "#" };

    private int selectedIndex = -1;

    private OnTouchingLetterListener listener;

    public SideBar(Context context) {
        this(context, null);
    }

    public SideBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SideBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        paint = new Paint();
        textSize = getResources().getDimensionPixelSize(R.dimen.side_text_size);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        int action = event.getAction();
        float y = event.getY();
        int oldSelectedIndex = selectedIndex;

        // The row comes from the touch height, truncated: in a 540 px bar, y = 100 gives 100 / 540
        // * 27 = 5, the letter F. A drag beyond the bar can give rows outside 0..26, which the
        // range check below skips.
        int touchedIndex = (int) (y / getHeight() * letters.length);
        switch (action) {
        case MotionEvent.ACTION_UP:
        case MotionEvent.ACTION_CANCEL:
            setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            selectedIndex = -1;
            invalidate();
            if (null != dialogTv) {
                dialogTv.setVisibility(View.INVISIBLE);
            }

            break;

        default:
            setBackgroundResource(R.drawable.sidebar_background);
            // This fires only on entering a different row, so move events inside one row cause no
            // repeat callbacks.
            if (oldSelectedIndex != touchedIndex) {
                if (touchedIndex >= 0 &&  touchedIndex < letters.length) {
                    if (null != listener) {
                        listener.onTouchingLetter(letters[touchedIndex]);
                    }
                    if (null != dialogTv) {
                        dialogTv.setText(letters[touchedIndex]);
                        dialogTv.setVisibility(View.VISIBLE);
                    }

                    selectedIndex = touchedIndex;
                    invalidate();
                }
            }

            break;
        }
        // Every event returns true, so the bar consumes the whole gesture.
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        int height = getHeight();
        int width = getWidth();
        // The row height is an integer: 540 / 27 = 20 px, and any remainder stays blank at the
        // bottom.
        int singleHeight = height / letters.length;

        for (int i = 0; i < letters.length; i++) {
            paint.setColor(Color.rgb(33, 65, 98));
            paint.setTypeface(Typeface.DEFAULT);
            paint.setAntiAlias(true);
            paint.setTextSize(textSize);
            if (i == selectedIndex) {
                paint.setColor(Color.parseColor("#3399ff"));
                paint.setFakeBoldText(true);
            }
            float xPos = width / 2 - paint.measureText(letters[i]) / 2;
            // The baseline sits at the bottom of row i, so with 20 px rows row 0 draws at 20 and
            // row 26 at 540.
            float yPos = singleHeight * i + singleHeight;
            canvas.drawText(letters[i], xPos, yPos, paint);
            // The reset clears the highlight color and bold flag, which is why every paint setting
            // is reapplied at the start of each pass.
            paint.reset();
        }

    }

    public void setDialogTv(TextView dialogTv) {
        this.dialogTv = dialogTv;
    }

    public void setOnTouchingLetterChangedListener(
            OnTouchingLetterListener listener) {
        this.listener = listener;
    }

    public interface OnTouchingLetterListener {
        void onTouchingLetter(String letter);
    }

}
