/*
 * Calls WebViewActivity's share method with a fixed URL and title, but only when the click is not
 * a fast repeat. onClick wraps each click in an AspectJ join point built from a static descriptor
 * made once at class load. onClickAdvice then finds the clicked View among the join point's
 * arguments and asks DoubleClickChecker about it.
 */
package cn.ixneto.appring.ui.activity.component.right;

import android.view.View;

import cn.ixneto.appring.aspect.DoubleClickChecker;
import cn.ixneto.appring.aspect.ViewClickAspect;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.runtime.reflect.Factory;

class ThrottledClickListener implements View.OnClickListener {
    /**
     * Built once by the static initializer and reused for every join point onClick creates.
     */
    private static JoinPoint.StaticPart onClickStaticPart = null;
    final WebViewActivity activity;
    final String url;
    final String title;

    static {
        initStaticPart();
    }

    ThrottledClickListener(WebViewActivity webViewActivity, String url, String title) {
        activity = webViewActivity;
        this.url = url;
        this.title = title;
    }

    private static void initStaticPart() {
        Factory factory = new Factory("WebViewActivity.java", ThrottledClickListener.class);
        // The signature describes an onClick method that takes one View and returns void, matching
        // the arguments the advice later scans.
        onClickStaticPart = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "onClick", "cn.ixneto.appring.ui.activity.component.right.WebViewActivity$3",
                        "android.view.View", "v", "", "void"), 152);
    }

    @Override
    public void onClick(View view) {
        JoinPoint joinPoint = Factory.makeJP(onClickStaticPart, this, this, view);
        onClickAdvice(this, view, joinPoint, ViewClickAspect.aspectOf(), (ProceedingJoinPoint) joinPoint);
    }

    // The click only goes through when the checker does not report a repeated click on the clicked view
    private static final void onClickAdvice(ThrottledClickListener listener, View view, JoinPoint joinPoint,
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
        // With no View among the arguments, the click is dropped without sharing.
        if (clickedView == null) {
            return;
        }
        // This listener keeps no timing state of its own; the decision rests on DoubleClickChecker
        // for this view with a 300 ms window.
        if (!DoubleClickChecker.isFastDoubleClick(clickedView, 300L)) {
            onClickBody(listener, view, proceedingJoinPoint);
        }
    }

    private static final void onClickBody(ThrottledClickListener listener, View view, JoinPoint joinPoint) {
        listener.activity.share(listener.url, listener.title);
    }
}
