/*
 * Sends the download screen back, but first runs each click through a double-click filter. onClick
 * builds an AspectJ join point from a static part that is prepared once when the class loads, and
 * hands it to onClickAdvice. onClickAdvice takes the clicked View from the join point's arguments
 * and asks DoubleClickChecker whether that view was clicked within the last 300 ms. Only if it was
 * not does onClickBody call the activity's onBackPressed.
 */
package cn.ixneto.appring.ui.activity.component.appstore;

import android.view.View;

import cn.ixneto.appring.aspect.DoubleClickChecker;
import cn.ixneto.appring.aspect.ViewClickAspect;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.runtime.reflect.Factory;

class AppDownloadBackClickListener implements View.OnClickListener {
    /**
     * Shared static descriptor of the onClick execution; the static initializer fills it before
     * any instance exists, and each click reads it through makeJP.
     */
    private static JoinPoint.StaticPart onClickStaticPart;
    final AppDownloadActivity activity;

    static {
        initJoinPoints();
    }

    AppDownloadBackClickListener(AppDownloadActivity activity) {
        this.activity = activity;
    }

    private static void initJoinPoints() {
        Factory factory = new Factory("AppDownloadActivity.java", AppDownloadBackClickListener.class);
        onClickStaticPart = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "onClick", "cn.ixneto.appring.ui.activity.component.appstore.AppDownloadActivity$3",
                        "android.view.View", "v", "", "void"), 168);
    }

    @Override
    public void onClick(View v) {
        JoinPoint joinPoint = Factory.makeJP(onClickStaticPart, this, this, v);
        onClickAdvice(this, v, joinPoint, ViewClickAspect.aspectOf(), (ProceedingJoinPoint) joinPoint);
    }

    // Handles the click only if the clicked view was not clicked again within 300 ms
    private static final void onClickAdvice(AppDownloadBackClickListener listener, View v, JoinPoint joinPoint,
            ViewClickAspect aspect, ProceedingJoinPoint proceedingJoinPoint) {
        Object[] args = proceedingJoinPoint.getArgs();
        View clickedView = null;
        // The first View among the arguments is taken; onClick has exactly one argument, v, so
        // clickedView ends up equal to v.
        for (Object arg : args) {
            if (arg instanceof View) {
                clickedView = (View) arg;
                break;
            }
        }
        // With no View argument the click is dropped without any feedback.
        if (clickedView == null) {
            return;
        }
        if (!DoubleClickChecker.isFastDoubleClick(clickedView, 300L)) {
            onClickBody(listener, v, proceedingJoinPoint);
        }
    }

    private static final void onClickBody(AppDownloadBackClickListener listener, View v, JoinPoint joinPoint) {
        listener.activity.onBackPressed();
    }
}
