/*
 * ImageView that takes one side from the other by a ratio and cuts its corners to a radius, with a
 * thin gray outline. onMeasure fixes the final size and rebuilds both paths, so the paths match
 * the current size only after measurement. onDraw draws into an offscreen layer: image first, then
 * the outline, then the corner erase, then it merges the layer. Attributes are read once, at
 * construction.
 */
package cn.seldatra.android.opensdk.lib.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Path
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.drawable.BitmapDrawable
import android.support.v4.content.ContextCompat
import android.util.AttributeSet
import android.widget.ImageView

import cn.seldatra.android.opensdk.lib.R

import kotlin.jvm.JvmOverloads

class WeightRoundImageView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
): ImageView(context, attrs, defStyle){

    /**
     * 0 (BORDER_WIDTH) derives height from width, 1 (BORDER_HEIGHT) derives width from height, and
     * any other value keeps the measured size.
     */
    private var border = 0

    companion object {
        const val BORDER_WIDTH = 0
        const val BORDER_HEIGHT = 1
    }

    private var ratio = 1.0f
    private var radius = 0f // 圆角半径

    private val clearPath = Path()
    private val strokePath = Path()

    private val clearPaint = Paint().apply {
        isAntiAlias = true
        isDither = true
        style = Paint.Style.FILL
        // CLEAR turns every pixel the path covers transparent within the layer, which is what cuts
        // the corners.
        xfermode = PorterDuffXfermode(PorterDuff.Mode.CLEAR)
    }

    private val strokePaint = Paint().apply {
        isAntiAlias = true
        isDither = true
        style = Paint.Style.STROKE
        strokeWidth = 1f
        // SRC_ATOP draws the outline only over pixels already in the layer, so transparent parts
        // of the image get no outline.
        xfermode = PorterDuffXfermode(PorterDuff.Mode.SRC_ATOP)
        color = ContextCompat.getColor(context, R.color.color_stroke_gray_light)
    }

    init {
        val typedArray = context.obtainStyledAttributes(attrs, R.styleable.WeightRoundImageView)
        if (typedArray != null) {
            border = typedArray.getInt(R.styleable.WeightRoundImageView_basedOn, 0)
            ratio = typedArray.getFloat(R.styleable.WeightRoundImageView_ratio, 1f)
            // Read as a pixel size; the default 0 gives square corners.
            radius = typedArray.getDimensionPixelSize(R.styleable.WeightRoundImageView_corners, 0).toFloat()
            typedArray.recycle()
        }
    }

    override fun onDraw(canvas: Canvas?) {
        canvas?.run {
            // The separate layer limits the CLEAR erase to this view's own pixels; without it, the
            // views drawn underneath would be erased as well.
            val sc = saveLayer(0f, 0f, width.toFloat(), height.toFloat(), null, Canvas.ALL_SAVE_FLAG)
            when (val drawable = getDrawable()) {
                is BitmapDrawable -> {
                    val bitmap = drawable.bitmap;
                    // Drawing a recycled bitmap throws, so the image is skipped, but the outline
                    // and corner erase still run.
                    if (!bitmap.isRecycled) {
                        super.onDraw(this)
                    }
                }
                else -> super.onDraw(this)
            }
            // The outline goes first so the erase that follows trims the half of its width that
            // falls in the corner wedges.
            drawPath(strokePath, strokePaint)
            drawPath(clearPath, clearPaint)
            restoreToCount(sc)
        } ?: super.onDraw(canvas)
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)

        val w = measuredWidth;  val h = measuredHeight
        var newW = w;           var newH = h
        when (border) {
            // E.g. width 300 and ratio 0.5 give height 150; with BORDER_HEIGHT, height 200 and
            // ratio 1.5 give width 300.
            BORDER_WIDTH -> newH = (w * ratio).toInt()
            BORDER_HEIGHT -> newW = (h * ratio).toInt()
        }
        setMeasuredDimension(newW, newH)

        val nW = newW.toFloat();    val nH = newH.toFloat()

        // Each corner is its own subpath: corner point, then along an edge to the radius, then a
        // curve back to the other edge. Filled, this makes the wedge outside the rounded edge.
        clearPath.reset()
        clearPath.moveTo(0f, 0f)    // 左上角
        clearPath.lineTo(radius, 0f)
        clearPath.quadTo(0f, 0f, 0f, radius)

        clearPath.moveTo(nW - radius, 0f)   // 右上角
        clearPath.quadTo(nW, 0f, nW, radius)
        clearPath.lineTo(nW, 0f)
        clearPath.lineTo(nW - radius, 0f)

        clearPath.moveTo(nW, nH - radius)   // 右下角
        clearPath.quadTo(nW, nH, nW - radius, nH)
        clearPath.lineTo(nW, nH)
        clearPath.lineTo(nW, nH - radius)

        clearPath.moveTo(radius, nH)    // 左下角
        clearPath.quadTo(0f, nH, 0f, nH - radius)
        clearPath.lineTo(0f, nH)
        clearPath.lineTo(radius, nH)

        // The outline follows the same curves, so it meets the erased edge exactly; with radius 0
        // it is a plain rectangle and the erase covers nothing.
        strokePath.reset()
        strokePath.moveTo(radius, 0f)
        strokePath.lineTo(nW - radius, 0f)
        strokePath.quadTo(nW, 0f, nW, radius)
        strokePath.lineTo(nW, nH - radius)
        strokePath.quadTo(nW, nH, nW - radius, nH)
        strokePath.lineTo(radius, nH)
        strokePath.quadTo(0f, nH, 0f, nH - radius)
        strokePath.lineTo(0f, radius)
        strokePath.quadTo(0f, 0f, radius, 0f)
        strokePath.close()
    }

}
