/*
 * Handles the back button on the red-flower list screen. Each click becomes a join point built
 * from a static part created once when the class loads. debounceClick looks for the first View
 * among its arguments. If DoubleClickChecker does not report a repeat within 300 ms, handleClick
 * runs the activity's handleBackAction.
 */
package cn.ixneto.appring.k2.ui.flower;

import android.view.View;

import cn.ixneto.appring.aspect.DoubleClickChecker;
import cn.ixneto.appring.aspect.ViewClickAspect;

import org.aspectj.runtime.reflect.Factory;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;

/**
 * 红花首页返回按钮点击监听器
 */
class FlowerListClickListener implements View.OnClickListener {

    /**
     * Assigned once in the static initializer and null only before class initialization finishes.
     */
    private static JoinPoint.StaticPart onClickStaticPart = null;

    final FlowerListActivity activity;

    static {
        initStaticParts();
    }

    FlowerListClickListener(FlowerListActivity activity) {
        this.activity = activity;
    }

    private static void initStaticParts() {
        Factory factory = new Factory("FlowerListActivity.java", FlowerListClickListener.class);
        onClickStaticPart = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "onClick", "cn.ixneto.appring.k2.ui.flower.FlowerListActivity$1",
                        "android.view.View", "v", "", "void"), 86);
    }

    // Routes the click through the click aspect.
    @Override
    public void onClick(View v) {
        // The click's view becomes the join point's single argument, which debounceClick then
        // checks.
        JoinPoint joinPoint = Factory.makeJP(onClickStaticPart, this, this, v);
        debounceClick(this, v, joinPoint, ViewClickAspect.aspectOf(), (ProceedingJoinPoint) joinPoint);
    }

    // Runs the click only when it is not a repeat within 300 ms.
    private static final void debounceClick(FlowerListClickListener listener, View view, JoinPoint joinPoint,
            ViewClickAspect aspect, ProceedingJoinPoint proceedingJoinPoint) {
        View debounceView = null;
        for (Object arg : proceedingJoinPoint.getArgs()) {
            if (arg instanceof View) {
                debounceView = (View) arg;
                break;
            }
        }
        // Without a View argument the click is dropped and handleBackAction never runs.
        if (debounceView == null) {
            return;
        }
        // A second tap inside the 300 ms window is dropped, so handleBackAction runs once.
        if (!DoubleClickChecker.isFastDoubleClick(debounceView, 300L)) {
            handleClick(listener, view, proceedingJoinPoint);
        }
    }

    private static final void handleClick(FlowerListClickListener listener, View v, JoinPoint join_point) {
        listener.activity.handleBackAction();
    }
}
