/*
 * Image view that is first measured normally and then has its height forced from its width, using
 * an aspectRatio attribute read at construction. A ratio of 0 keeps the normal measurement.
 */
package cn.ixneto.appring.ui.custom;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

import cn.ixneto.appring.R;

public class ScaleImageView extends AppCompatImageView {

    private float aspectRatio = 0f;

    public ScaleImageView(Context context) {
        this(context, null);
    }

    private void readAttributes(Context context, AttributeSet attrs) {
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.ScaleImageView);

        // A missing attribute gives 0f, which leaves measurement untouched.
        if (typedArray != null) {
            aspectRatio = typedArray.getFloat(0, 0f);
            typedArray.recycle();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The super call must come first so that getMeasuredWidth holds the width the height is
        // derived from.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        applyAspectRatio();
    }

    public ScaleImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ScaleImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        readAttributes(context, attrs);
    }

    private void applyAspectRatio() {
        if (aspectRatio != 0) {
            int measureWidth = getMeasuredWidth();
            // Height is width divided by the ratio, truncated; e.g. width 300 with ratio 1.5 gives
            // 200.
            int height = (int) (measureWidth / aspectRatio);

            setMeasuredDimension(measureWidth, height);
        }

    }
}
