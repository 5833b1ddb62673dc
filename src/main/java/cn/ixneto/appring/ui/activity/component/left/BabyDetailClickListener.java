/*
 * Turns a click into a back action on the detail activity, but only after a check that drops fast
 * repeated clicks. A static join-point descriptor is built once when the class loads. Each click
 * then wraps that descriptor, the listener and the view into a join point. onClickAround takes the
 * first View among the join point's arguments, asks DoubleClickChecker whether it is a fast
 * repeat, and only if not runs onClickBody.
 */
package cn.ixneto.appring.ui.activity.component.left;

import android.view.View;

import cn.ixneto.appring.aspect.DoubleClickChecker;
import cn.ixneto.appring.aspect.ViewClickAspect;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;

class BabyDetailClickListener implements View.OnClickListener {
    private static JoinPoint.StaticPart onClickStaticPart = null;
    final BabyDetailActivity activity;

    static {
        // Must run before any click arrives, because onClick builds its join point from
        // onClickStaticPart.
        initStaticParts();
    }

    BabyDetailClickListener(BabyDetailActivity activity) {
        this.activity = activity;
    }

    private static void initStaticParts() {
        org.aspectj.runtime.reflect.Factory factory = new org.aspectj.runtime.reflect.Factory("BabyDetailActivity.java", BabyDetailClickListener.class);
        onClickStaticPart = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "onClick", "cn.ixneto.appring.ui.activity.component.left.BabyDetailActivity$1",
                        "android.view.View", "v", "", "void"), 154);
    }

    @Override
    public void onClick(View view) {
        JoinPoint joinPoint = org.aspectj.runtime.reflect.Factory.makeJP(onClickStaticPart, this, this, view);
        onClickAround(this, view, joinPoint, ViewClickAspect.aspectOf(), (ProceedingJoinPoint) joinPoint);
    }

    // 过滤快速重复点击
    private static final void onClickAround(BabyDetailClickListener listener, View view, JoinPoint joinPoint,
            ViewClickAspect aspect, ProceedingJoinPoint proceedingJoinPoint) {
        Object[] args = proceedingJoinPoint.getArgs();
        View clickedView = null;
        for (Object arg : args) {
            if (arg instanceof View) {
                clickedView = (View) arg;
                break;
            }
        }
        // The only argument is the clicked view, so this early return happens only when view is
        // null; that click is then silently swallowed.
        if (clickedView == null) {
            return;
        }
        // The check is keyed on the clicked view with an interval of 300; a click the checker
        // flags is dropped without any action.
        if (!DoubleClickChecker.isFastDoubleClick(clickedView, 300L)) {
            onClickBody(listener, view, proceedingJoinPoint);
        }
    }

    private static final void onClickBody(BabyDetailClickListener listener, View view, JoinPoint joinPoint) {
        // The view and join point are ignored, so every accepted click triggers the same back
        // handling.
        listener.activity.handleBackAction();
    }
}
