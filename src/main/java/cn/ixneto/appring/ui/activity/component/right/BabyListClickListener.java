/*
 * Sends a click on the baby list screen through a double-click guard before it reaches the
 * activity's back action. A static join-point description is built once, when the class loads.
 * Each click wraps that description and the clicked view into a join point. The guard then takes
 * the first View from that join point's arguments and decides whether to go on.
 */
package cn.ixneto.appring.ui.activity.component.right;

import android.view.View;

import cn.ixneto.appring.aspect.DoubleClickChecker;
import cn.ixneto.appring.aspect.ViewClickAspect;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.runtime.reflect.Factory;

class BabyListClickListener implements View.OnClickListener {
    /**
     * Shared by every instance and set by the static initializer, so it exists before any click
     * arrives.
     */
    private static JoinPoint.StaticPart joinPoint = null;

    final BabyListActivity activity;

    static {
        initJoinPoints();
    }

    BabyListClickListener(BabyListActivity activity) {
        this.activity = activity;
    }

    private static void initJoinPoints() {
        Factory factory = new Factory("BabyListActivity.java", BabyListClickListener.class);
        joinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "cn.ixneto.appring.ui.activity.component.right.BabyListActivity$1", "android.view.View", "v", "", "void"), 70);
    }

    @Override
    public void onClick(View v) {
        // Each click builds a new join point from the static part, with this listener as target
        // and v as its only argument.
        JoinPoint jp = Factory.makeJP(joinPoint, this, this, v);
        guardClick(this, v, jp, ViewClickAspect.aspectOf(), (ProceedingJoinPoint) jp);
    }

    // Ignores clicks repeated within 300 ms on the same view.
    private static final void guardClick(BabyListClickListener listener, View v, JoinPoint jp, ViewClickAspect clickAspect, ProceedingJoinPoint proceedingJoinPoint) {
        View clickedView;
        Object[] args = proceedingJoinPoint.getArgs();
        int length = args.length;
        int i = 0;
        // Looks for the first View argument. Since v is the only argument, a null v leaves
        // clickedView null and the click is dropped.
        while (true) {
            if (i >= length) {
                clickedView = null;
                break;
            }
            Object arg = args[i];
            if (arg instanceof View) {
                clickedView = (View) arg;
                break;
            }
            i++;
        }
        if (clickedView != null && !DoubleClickChecker.isFastDoubleClick(clickedView, 300L)) {
            handleClick(listener, v, proceedingJoinPoint);
        }
    }

    private static final void handleClick(BabyListClickListener listener, View v, JoinPoint jp) {
        listener.activity.handleBackAction();
    }
}
