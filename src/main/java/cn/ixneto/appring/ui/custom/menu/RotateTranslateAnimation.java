/*
 * Rotates a view about its own centre while moving it, combining both into one matrix on each
 * frame. The constructor takes pixel offsets for start and end plus start and end angles, and
 * fixes the pivot at half the view's width and height. initialize turns those values into pixels
 * before any frame is drawn. applyTransformation then sets the rotation and adds the translation
 * after it, so the move is not turned by the spin.
 */
package cn.ixneto.appring.ui.custom.menu;

import android.view.animation.Animation;
import android.view.animation.Transformation;

public class RotateTranslateAnimation extends Animation {
    private float fromX = 0f;
    private float toX = 0f;
    private float fromY = 0f;
    private float toY = 0f;
    private float startX;
    private float endX;
    private float startY;
    private float endY;
    /**
     * The constructor keeps all four offset types ABSOLUTE, so resolveSize hands fromX, toX, fromY
     * and toY back unchanged.
     */
    private int startXType = ABSOLUTE;
    private int endXType = ABSOLUTE;
    private int startYType = ABSOLUTE;
    private int endYType = ABSOLUTE;
    private float startAngle;
    private float endAngle;
    private int pivotXType = ABSOLUTE;
    private int pivotYType = ABSOLUTE;
    private float pivotXValue = 0.0f;
    private float pivotYValue = 0.0f;
    private float pivotX;
    private float pivotY;

    public RotateTranslateAnimation(float fromX, float toX, float fromY, float toY,
        float startAngle, float endAngle) {
        this.fromX = fromX;
        this.toX = toX;
        this.fromY = fromY;
        this.toY = toY;
        startXType = ABSOLUTE;
        endXType = ABSOLUTE;
        startYType = ABSOLUTE;
        endYType = ABSOLUTE;
        this.startAngle = startAngle;
        this.endAngle = endAngle;
        this.pivotXValue = 0.5f;
        this.pivotXType = RELATIVE_TO_SELF;
        this.pivotYValue = 0.5f;
        this.pivotYType = RELATIVE_TO_SELF;
    }

    @Override
    protected void applyTransformation(float interpolatedTime, Transformation transformation) {
        // Straight-line blend of the angles, for example from 0 to 360 at interpolatedTime 0.25
        // gives 90 degrees.
        float angle = startAngle + (endAngle - startAngle) * interpolatedTime;
        // initialize sets the pivot to half the view's size, so both are zero only for a view of
        // zero width and height; that view is rotated about its origin instead.
        if (pivotX == 0.0 && pivotY == 0.0) {
            transformation.getMatrix().setRotate(angle);
        } else {
            transformation.getMatrix().setRotate(angle, pivotX, pivotY);
        }

        // When the start and end offsets match, the offset is used as is and no blend is done.
        float dx = this.startX;
        if (startX != endX) {
            dx += (endX - startX) * interpolatedTime;
        }
        float dy = this.startY;
        if (startY != endY) {
            dy += (endY - startY) * interpolatedTime;
        }

        // postTranslate applies the move after the rotation, so dx and dy act in unrotated parent
        // pixels.
        transformation.getMatrix().postTranslate(dx, dy);
    }

    @Override
    public void initialize(int width, int height, int parentWidth, int parentHeight) {
        // The base call must run first. Then RELATIVE_TO_SELF multiplies the value by the view
        // size, so a width of 80 gives pivotX 40.
        super.initialize(width, height, parentWidth, parentHeight);
        this.startX = resolveSize(startXType, fromX, width, parentWidth);
        this.endX = resolveSize(endXType, toX, width, parentWidth);
        this.startY = resolveSize(startYType, fromY, height, parentHeight);
        this.endY = resolveSize(endYType, toY, height, parentHeight);
        this.pivotX = resolveSize(pivotXType, pivotXValue, width, parentWidth);
        this.pivotY = resolveSize(pivotYType, pivotYValue, height, parentHeight);
    }
}
