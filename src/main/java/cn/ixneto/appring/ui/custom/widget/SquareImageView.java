package cn.ixneto.appring.ui.custom.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 边长等于自己宽度的比例会自适应显示的image view,更改图片也不会更改长和宽的比例
 *
 */
public class SquareImageView extends ImageView {
    public SquareImageView(Context context) {
        super(context);
    }

    public SquareImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public SquareImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        //连图片都没有，那么测量结果是0，0 .
        try {
            Drawable drawable = getDrawable();
            if (drawable == null) {
                setMeasuredDimension(0, 0);
            } else {
                // Fits the image's aspect inside the spec sizes (width alone when height is 0), whatever the spec modes are.
                // Example: a 200x100 image (ratio 2) in 400x400 measures 400x200, and a 100x200
                // image measures 200x400. Any exception falls back to default measuring.
                float imageRatio = (float) drawable.getIntrinsicWidth()/ (float) drawable.getIntrinsicHeight();
                float screenRatio = (float) MeasureSpec.getSize(widthMeasureSpec) / (float) MeasureSpec.getSize(heightMeasureSpec);
                if (imageRatio >= screenRatio || MeasureSpec.getSize(heightMeasureSpec) == 0) {
                    int widthSize = MeasureSpec.getSize(widthMeasureSpec);
                    setMeasuredDimension(widthSize, (int) (widthSize / imageRatio));
                } else {
                    int heightSize = MeasureSpec.getSize(heightMeasureSpec);
                    setMeasuredDimension((int) (imageRatio * heightSize), heightSize);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

}
