package cn.ixneto.appring.ui.custom;

import android.support.v4.view.T;
import android.view.View;

/**
 * Keeps CustomBehavior.animating in step: c sets it, and a and b clear it.
 */
class BehaviorCallback implements T{

    final CustomBehavior behavior;

    BehaviorCallback(CustomBehavior behavior){
        this.behavior = behavior;
    }

    @Override
    public void a(View view) {
        behavior.animating = false;
    }

    @Override
    public void b(View view) {
        behavior.animating = false;
        // INVISIBLE keeps the view's layout space.
        view.setVisibility(View.INVISIBLE);
    }

    @Override
    public void c(View view) {
        behavior.animating = true;
    }
}
