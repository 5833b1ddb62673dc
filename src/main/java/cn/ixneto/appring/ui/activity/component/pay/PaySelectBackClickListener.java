/*
 * Back-button handler for PaySelectActivity. A click becomes an AspectJ join point whose only
 * argument is the clicked view; that view is recovered from it and checked against a 300 ms
 * double-click window, and only then does the activity's handleBackAction run.
 */
package cn.ixneto.appring.ui.activity.component.pay;

import android.view.View;

import cn.ixneto.appring.aspect.DoubleClickChecker;
import cn.ixneto.appring.aspect.ViewClickAspect;

import org.aspectj.runtime.reflect.Factory;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;

class PaySelectBackClickListener implements View.OnClickListener {
    /**
     * Shared by all instances and set by the static block before any constructor runs.
     */
    private static JoinPoint.StaticPart joinPoint = null;

    static {
        initJoinPoint();
    }

    final PaySelectActivity activity;

    PaySelectBackClickListener(PaySelectActivity activity) {
        this.activity = activity;
    }

    private static void initJoinPoint() {
        Factory factory = new Factory("PaySelectActivity.java", PaySelectBackClickListener.class);
        joinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "cn.ixneto.appring.ui.activity.component.pay.PaySelectActivity$1", "android.view.View", "v", "", "void"), 106);
    }

    @Override
    public void onClick(View view) {
        JoinPoint call = Factory.makeJP(joinPoint, this, this, view);
        onClickDebounced(this, view, call, ViewClickAspect.aspectOf(), (ProceedingJoinPoint) call);
    }

    private static final void onClickDebounced(PaySelectBackClickListener listener, View view, JoinPoint joinPoint, ViewClickAspect aspect, ProceedingJoinPoint proceedingJoinPoint) {
        // getArgs holds what onClick passed to makeJP, which here is just the clicked view.
        Object[] args = proceedingJoinPoint.getArgs();
        int length = args.length;

        int i;
        Object arg;
        View v = null;
        for (i = 0; i < length; ++i) {
            arg = args[i];
            if (arg instanceof View) {
                v = (View) arg;
                break;
            }
        }
        if (v == null) return;
        // A second tap within 300 ms, as judged by DoubleClickChecker, is dropped so the back
        // action is not handled twice.
        boolean fastDoubleClick = DoubleClickChecker.isFastDoubleClick(v, 300L);
        if (v != null && !fastDoubleClick) {
            goBack(listener, view, proceedingJoinPoint);
        }

    }

    private static final void goBack(PaySelectBackClickListener listener, View view, JoinPoint joinPoint) {
        listener.activity.handleBackAction();
    }
}
