/*
 * Coordinator behavior that slides a floating action button out of view while content scrolls down
 * and brings it back while content scrolls up. onStartNestedScroll accepts vertical scrolls, and
 * onNestedScroll picks hide or show from the consumed vertical distance. Both animate
 * translationY: hide moves it to the button's height plus its bottom margin, and show moves it
 * back to zero.
 */
package cn.ixneto.appring.ui.custom;

import android.content.Context;
import android.os.Build;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.view.ViewCompat;
import android.support.v4.view.animation.FastOutSlowInInterpolator;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Interpolator;

public class CustomBehavior extends FloatingActionButton.Behavior {
    /**
     * While true, a further scroll down starts no new hide.
     */
    boolean animating = false;
    private static final Interpolator INTERPOLATOR = new FastOutSlowInInterpolator();

    /**
     * The (Context, AttributeSet) form lets the behavior be declared in layout XML; both arguments
     * go unused.
     */
    public CustomBehavior(Context context, AttributeSet attrs) {
    }

    /**
     * Gives 0 when the params carry no margins.
     */
    private int getBottomMargin(View v) {
        ViewGroup.LayoutParams lp = v.getLayoutParams();
        int bottomMargin = 0;

        if (lp instanceof ViewGroup.MarginLayoutParams)
            bottomMargin = ((ViewGroup.MarginLayoutParams) lp).bottomMargin;

        return bottomMargin;
    }

    /**
     * E.g. a 56 px button with a 16 px margin moves 72 px down. Visibility stays VISIBLE, and
     * below API 14 nothing moves.
     */
    private void hide(final FloatingActionButton child) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            ViewCompat
                    .animate(child)
                    .translationY(child.getHeight()
                            + getBottomMargin(child))
                    .setInterpolator(INTERPOLATOR)
                    .withLayer()
                    .setListener(new BehaviorCallback(this))
                    .start();
        }
    }

    @Override
    public boolean onStartNestedScroll(CoordinatorLayout coordinatorLayout, FloatingActionButton child, View directTargetChild, View target, int nestedScrollAxes) {
        return nestedScrollAxes == ViewCompat.SCROLL_AXIS_VERTICAL || super.onStartNestedScroll(coordinatorLayout, child, directTargetChild, target, nestedScrollAxes);
    }

    @Override
    public void onNestedScroll(CoordinatorLayout coordinatorLayout, FloatingActionButton child, View target, int dxConsumed, int dyConsumed, int dxUnconsumed,
                                  int dyUnconsumed) {
        super.onNestedScroll(coordinatorLayout, child, target, dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed);
        // Zero consumed dy does nothing; show only runs while the button is not VISIBLE.
        if (dyConsumed > 0 && !animating && child.getVisibility() == View.VISIBLE) {
            hide(child);
        } else if (dyConsumed < 0 && child.getVisibility() != View.VISIBLE)
            show(child);
    }

    /**
     * Visibility is set before the animation so the slide back can be seen; the null listener
     * drops any callback left by hide.
     */
    private void show(FloatingActionButton child) {
        child.setVisibility(View.VISIBLE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            ViewCompat
                    .animate(child)
                    .translationY(0)
                    .setInterpolator(INTERPOLATOR)
                    .withLayer()
                    .setListener(null)
                    .start();
        }
    }
}
