/*
 * Back button listener for the detail screen. Each click is filtered through DoubleClickChecker
 * with a 300 ms window and, if accepted, calls activity.onBackPressed. The static join point
 * descriptor is created once at class load. Each onClick wraps it with the listener and view
 * before handing it to onClickAround, which finds the View argument and calls onClickBody.
 */
package cn.ixneto.appring.ui.activity.component.appstore;

import android.view.View;

import cn.ixneto.appring.aspect.DoubleClickChecker;
import cn.ixneto.appring.aspect.ViewClickAspect;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.runtime.reflect.Factory;

class BackClickListener implements View.OnClickListener {
    private static JoinPoint.StaticPart clickJoinPoint = null;
    final AppStoreDetailActivity activity;

    static {
        initJoinPoints();
    }

    BackClickListener(AppStoreDetailActivity activity) {
        this.activity = activity;
    }

    private static void initJoinPoints() {
        Factory factory;
        clickJoinPoint = (factory = new Factory("AppStoreDetailActivity.java", BackClickListener.class))
                .makeSJP("method-execution",
                factory.makeMethodSig("1", "onClick", "cn.ixneto.appring.ui.activity.component.appstore.AppStoreDetailActivity$1",
                "android.view.View", "v", "", "void"), 157);
    }

    @Override
    public void onClick(View v) {
        // The view v becomes the join point's argument list, which onClickAround scans.
        JoinPoint joinPoint = Factory.makeJP(clickJoinPoint, this, this, v);
        onClickAround(this, v, joinPoint, ViewClickAspect.aspectOf(), (ProceedingJoinPoint) joinPoint);
    }

    // Runs the click only if the clicked view was not clicked again within 300 ms
    private static final void onClickAround(BackClickListener listener, View v, JoinPoint joinPoint,
            ViewClickAspect aspect, ProceedingJoinPoint proceedingJoinPoint) {
        Object[] args = proceedingJoinPoint.getArgs();
        int length = args.length;
        int i = 0;
        View clickedView;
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
        // Without a View argument there is nothing to test for a repeat, so the click is
        // discarded.
        if (clickedView == null) {
            return;
        }
        if (!DoubleClickChecker.isFastDoubleClick(clickedView, 300L)) {
            onClickBody(listener, v, proceedingJoinPoint);
        }
    }

    private static final void onClickBody(BackClickListener listener, View v, JoinPoint joinPoint) {
        // Delegates to the activity's back-press handling rather than calling finish directly.
        listener.activity.onBackPressed();
    }
}
