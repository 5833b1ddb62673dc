/*
 * Handles a click on the order screen by screening out repeated clicks and then running the
 * activity's back action. The static join point is created once, when the class loads. Each click
 * builds a runtime join point from it, carrying this listener and the view, and hands it to
 * checkDoubleClick. There the view is recovered from the arguments and tested for a fast repeat
 * before performClick runs.
 */
package cn.ixneto.appring.ui.activity.component.right;

import android.view.View;

import cn.ixneto.appring.aspect.DoubleClickChecker;
import cn.ixneto.appring.aspect.ViewClickAspect;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

class MyOrderClickListener implements View.OnClickListener {
    /**
     * Holds the single static description of onClick that every click reuses; it is null until the
     * static initializer runs.
     */
    private static JoinPoint.StaticPart clickJoinPoint = null;

    final MyOrderActivity activity;

    MyOrderClickListener(MyOrderActivity activity) {
        this.activity = activity;
    }

    static {
        initJoinPoints();
    }

    private static void initJoinPoints() {
        org.aspectj.runtime.reflect.Factory factory = new org.aspectj.runtime.reflect.Factory("MyOrderActivity.java", MyOrderClickListener.class);
        clickJoinPoint = factory.makeSJP(JoinPoint.METHOD_EXECUTION, factory.makeMethodSig("1", "onClick", "cn.ixneto.appring.ui.activity.component.right.MyOrderActivity$1", "android.view.View", "v", "", "void"), 83);
    }

    @Override
    public void onClick(View v) {
        // The view passed in is the only argument recorded, so checkDoubleClick finds it there.
        JoinPoint joinPoint = Factory.makeJP(clickJoinPoint, this, this, v);
        MyOrderClickListener.checkDoubleClick(this, v, joinPoint, ViewClickAspect.aspectOf(), (org.aspectj.lang.ProceedingJoinPoint) joinPoint);
    }

    // Runs the click only when the first View argument is present and the click is not a repeated one
    private static final void checkDoubleClick(MyOrderClickListener onClickListenerImplementation, View v, JoinPoint joinPoint, cn.ixneto.appring.aspect.ViewClickAspect aspect, org.aspectj.lang.ProceedingJoinPoint point) {
        View view = null;
        for (Object arg : point.getArgs()) {
            if (arg instanceof View) {
                view = (View) arg;
                break;
            }
        }
        // A click delivered with a null view ends here, since null is never an instance of View.
        if (view == null) {
            return;
        }
        // A click judged a fast repeat under the 300 interval is silently ignored.
        if (!DoubleClickChecker.isFastDoubleClick(view, 300L)) {
            MyOrderClickListener.performClick(onClickListenerImplementation, v, point);
        }
    }

    /**
     * Whichever view was clicked, the result is the activity's handleBackAction.
     */
    private static final void performClick(MyOrderClickListener onClickListenerImplementation, View v, JoinPoint joinPoint) {
        onClickListenerImplementation.activity.handleBackAction();
    }
}
