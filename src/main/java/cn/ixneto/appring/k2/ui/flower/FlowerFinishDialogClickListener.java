/*
 * Handles the confirm button of the dialog shown when all of a task's red flowers are collected.
 * onClick makes a join point from a static part built once at class load. debounceClick finds the
 * first View argument and skips taps that DoubleClickChecker calls repeats within 300 ms.
 * confirmFinish then tells the fragment's listener the task is finished and closes the dialog.
 */
package cn.ixneto.appring.k2.ui.flower;

import android.view.View;

import cn.ixneto.appring.aspect.DoubleClickChecker;
import cn.ixneto.appring.aspect.ViewClickAspect;

import org.aspectj.runtime.reflect.Factory;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;

/**
 * 红花任务完成对话框的按钮点击监听器
 */
class FlowerFinishDialogClickListener implements View.OnClickListener {

    /**
     * Filled by initStaticParts from the static initializer and reused for every click.
     */
    private static JoinPoint.StaticPart onClickStaticPart = null;

    final FlowerFinishDialogFragment fragment;

    static {
        initStaticParts();
    }

    FlowerFinishDialogClickListener(FlowerFinishDialogFragment fragment) {
        this.fragment = fragment;
    }

    private static void initStaticParts() {
        Factory factory = new Factory("FlowerFinishDialogFragment.java", FlowerFinishDialogClickListener.class);
        onClickStaticPart = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "onClick", "cn.ixneto.appring.k2.ui.flower.FlowerFinishDialogFragment$1",
                        "android.view.View", "v", "", "void"), 58);
    }

    // Routes the click through the click aspect.
    @Override
    public void onClick(View view) {
        // view is the single join point argument that debounceClick looks for.
        JoinPoint joinPoint = Factory.makeJP(onClickStaticPart, this, this, view);
        debounceClick(this, view, joinPoint, ViewClickAspect.aspectOf(), (ProceedingJoinPoint) joinPoint);
    }

    // Runs the click only when it is not a repeat within 300 ms.
    private static final void debounceClick(FlowerFinishDialogClickListener listener, View view, JoinPoint joinPoint,
            ViewClickAspect aspect, ProceedingJoinPoint proceedingJoinPoint) {
        View debounceView = null;
        for (Object arg : proceedingJoinPoint.getArgs()) {
            if (arg instanceof View) {
                debounceView = (View) arg;
                break;
            }
        }
        // No View argument means the click is ignored and the dialog stays open.
        if (debounceView == null) {
            return;
        }
        if (!DoubleClickChecker.isFastDoubleClick(debounceView, 300L)) {
            confirmFinish(listener, view, proceedingJoinPoint);
        }
    }

    private static final void confirmFinish(FlowerFinishDialogClickListener listener, View view, JoinPoint join_point) {
        // The fragment's listener must be set before a click, or this throws NullPointerException;
        // it runs before dismiss().
        listener.fragment.listener.onFinish();
        // Because dismissing comes after the callback, the dialog closes only if onFinish returns
        // normally.
        listener.fragment.dismiss();
    }
}
