/*
 * Reports taps on a TextView, telling apart taps on each of its four compound drawables from taps
 * on the rest of the view. ACTION_DOWN stores the touch point. ACTION_UP compares the lift point
 * with it and, for a tap, checks the drawable zones in the order left, top, right, bottom, making
 * a single listener call. With no listener set, taps are still detected but reported nowhere.
 */
package cn.seldatra.android.opensdk.lib.view

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.widget.TextView

import kotlin.jvm.JvmOverloads
import kotlin.math.abs

class ClickableTextView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : TextView(context, attrs, defStyleAttr) {

    private var downX = 0f
    private var downY = 0f
    private var clickListener: ClickableClickListener? = null

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent): Boolean {
        when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                downX = event.x
                downY = event.y
            }
            MotionEvent.ACTION_UP -> {
                // Anything that moves 20 px or more on either axis counts as a drag and is
                // ignored; e.g. down (10,10), up (25,12) gives 15 and 2, a tap, while up (35,10)
                // gives 25, a drag.
                if (abs(downX - event.x) < DEFAULT_OFFSET
                    && abs(downY - event.y) < DEFAULT_OFFSET
                ) {
                    val drawableLeft = compoundDrawables[0]
                    val drawableTop = compoundDrawables[1]
                    val drawableRight = compoundDrawables[2]
                    val drawableBottom = compoundDrawables[3]
                    // Half the drawable padding widens each zone; e.g. a left drawable 40 wide,
                    // paddingLeft 8 and drawablePadding 10 make any x ≤ 53 a left hit.
                    val pading = compoundDrawablePadding / 2
                    // The order settles overlaps: a corner touch inside both the left and top
                    // zones reports only 0.
                    if (drawableLeft != null
                        && event.x <= (drawableLeft.bounds.width() + paddingLeft + pading)
                    ) {
                        clickListener?.onClickDrawable(this, 0)
                    } else if (drawableTop != null
                        && event.y <= (drawableTop.bounds.height() + paddingTop + pading)
                    ) {
                        clickListener?.onClickDrawable(this, 1)
                    } else if (drawableRight != null
                        && event.x >= (measuredWidth - drawableRight.bounds.width() - paddingRight - pading)
                    ) {
                        clickListener?.onClickDrawable(this, 2)
                    } else if (drawableBottom != null
                        && event.y >= (measuredHeight - drawableBottom.bounds.height() - paddingBottom - pading)
                    ) {
                        clickListener?.onClickDrawable(this, 3)
                    } else {
                        clickListener?.onClickContent(this)
                    }
                }
            }
            else -> {
            }
        }
        // Returning true for every action keeps the whole gesture here, and super.onTouchEvent is
        // never called, so TextView's own click, long-press and selection handling does not run.
        return true
    }

    fun setClickListener(listener: ClickableClickListener?) {
        this.clickListener = listener
    }

    interface ClickableClickListener {
        fun onClickContent(view: View)
        /**
         * pos is the compoundDrawables index: 0 left, 1 top, 2 right, 3 bottom.
         */
        fun onClickDrawable(view: View, pos: Int)
    }

    companion object {
        /**
         * Compared directly with raw event coordinates, so it is in pixels, not dp.
         */
        private const val DEFAULT_OFFSET = 20
    }
}
