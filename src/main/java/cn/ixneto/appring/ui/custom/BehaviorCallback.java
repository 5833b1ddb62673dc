/*
 * Animation listener that copies the running state of a view-property animation into a
 * CustomBehavior's shared animating flag. On normal completion it also hides the animated view but
 * keeps its layout space.
 */
package cn.ixneto.appring.ui.custom;

import android.support.v4.view.ViewPropertyAnimatorListener;
import android.view.View;

/**
 * Keeps CustomBehavior.animating in step: onAnimationStart sets it, and onAnimationCancel and
 * onAnimationEnd clear it.
 */
class BehaviorCallback implements ViewPropertyAnimatorListener{

    final CustomBehavior behavior;

    BehaviorCallback(CustomBehavior behavior){
        this.behavior = behavior;
    }

    @Override
    public void onAnimationCancel(View view) {
        behavior.animating = false;
    }

    @Override
    public void onAnimationEnd(View view) {
        behavior.animating = false;
        // Only a finished animation hides the view; a cancelled one leaves visibility unchanged.
        view.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onAnimationStart(View view) {
        behavior.animating = true;
    }
}
