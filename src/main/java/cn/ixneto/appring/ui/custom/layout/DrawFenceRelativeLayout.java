/*
 * Captures a freehand fence outline drawn with one finger while drawing mode is on. A touch down
 * clears the point list and starts a fresh transparent bitmap the size of this layout; each move
 * appends a point, draws a segment from the previous point onto that bitmap and shows it in the
 * ImageView given to setShowFenceImageView; lifting the finger passes the points to the polygon
 * listener and resets the preview. The ImageView must be set, and the layout laid out with nonzero
 * size, before a stroke starts.
 */
package cn.ixneto.appring.ui.custom.layout;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import cn.ixneto.appring.R;
import cn.ixneto.appring.common.log.Logger;

import java.util.ArrayList;
import java.util.List;

public class DrawFenceRelativeLayout extends RelativeLayout implements View.OnTouchListener {

    private static final String TAG = DrawFenceRelativeLayout.class.getSimpleName();

    private Paint paint;
    private Bitmap bitmap;
    private Canvas canvas;
    /**
     * Points of the current stroke in view pixels; the listener receives this same list object,
     * which the next touch down clears.
     */
    private List<Point> points;
    private OnDrawPolygonListener polygonListener;
    private ImageView fenceImageView;

    private int fillColor;
    private int lastX;
    private int lastY;
    private int currentX;
    private int currentY;
    /**
     * Drawing-mode switch, off by default so children get touches as usual.
     */
    private boolean shouldIntercept = false;

    public DrawFenceRelativeLayout(Context context) {
        this(context, null);
    }

    public DrawFenceRelativeLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DrawFenceRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.points = new ArrayList<>();
        this.paint = new Paint();
        paint.setStrokeWidth(15f);
        // Listening to its own touches routes events to onTouch ahead of onTouchEvent.
        setOnTouchListener(this);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
    }


    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (shouldIntercept) {
            return true;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Outside drawing mode the layout's normal touch handling decides the result.
        if (!shouldIntercept) {
            return super.onTouchEvent(event);
        }

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                Logger.debug(TAG, "ACTION_DOWN");
                points.clear();
                // Each stroke draws on a new blank bitmap; the old one is recycled first to free
                // its pixels.
                if (bitmap == null) {
                    initBitmap();
                } else {
                    this.bitmap.recycle();
                    this.bitmap = null;
                    initBitmap();
                }
                lastX = (int) event.getX();
                lastY = (int) event.getY();
                Point point = new Point(lastX, lastY);
                points.add(point);
                break;
            case MotionEvent.ACTION_MOVE:
                Logger.debug(TAG, "ACTION_MOVE");
                currentX = (int) event.getX();
                currentY = (int) event.getY();
                Point currentPoint = new Point(currentX, currentY);
                this.points.add(currentPoint);
                // Example: from last point (10,20), a move to (14,25) stores (14,25), draws the
                // line between them and makes (14,25) the next start.
                canvas.drawLine(lastX, lastY, currentX, currentY, paint);
                lastX = currentX;
                lastY = currentY;
                fenceImageView.setImageBitmap(bitmap);
                break;
            case MotionEvent.ACTION_UP:
                Logger.debug(TAG, "ACTION_UP");
                // Without a listener the points are not delivered and the drawn stroke stays
                // visible.
                if (polygonListener != null) {
                    polygonListener.onPolygonDrawn(points);
                    fenceImageView.setImageResource(R.drawable.transparent_rect);
                }
                break;

        }
        // Consuming every event in drawing mode keeps the rest of the gesture coming here.
        return true;
    }

    private void initBitmap() {
        // ARGB_8888 uses four bytes per pixel, so a 1080 by 1920 layout takes about 8.3 MB per
        // stroke.
        bitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
        canvas = new Canvas(bitmap);
        canvas.drawColor(Color.argb(0, 255, 255, 255));
    }

    public void setShouldIntercept(boolean shouldIntercept) {
        this.shouldIntercept = shouldIntercept;
    }


    public void setFillColor(int fillColor) {
        this.fillColor = fillColor;
        this.paint.setColor(fillColor);
    }

    public void setOnDrawPolygonListener(OnDrawPolygonListener listener) {
        this.polygonListener = listener;
    }

    public void setShowFenceImageView(ImageView fenceImageView) {
        this.fenceImageView = fenceImageView;
    }

    private Drawable createBitmapDrawable(Bitmap bitmap) {
        return new BitmapDrawable(getResources(), bitmap);
    }

    public interface OnDrawPointListener {
        void onPointAdded(Point point);
    }

    public interface OnDrawPolygonListener {
        void onPolygonDrawn(List<Point> points);
    }


}
