/*
 * Click listener for the back icon in VerifyFriendActivity's toolbar. Each click is wrapped in an
 * AspectJ join point built from a static part that is prepared once when the class loads. onClick
 * builds that join point, onClickAdvice finds the clicked View among its arguments and filters
 * rapid repeats, and goBack then hands control to the activity's handleBackAction. The activity
 * reference is the only per-instance state.
 */
package cn.ixneto.appring.k2.ui.notificationCenter;

import android.view.View;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.runtime.reflect.Factory;
import cn.ixneto.appring.aspect.DoubleClickChecker;
import cn.ixneto.appring.aspect.ViewClickAspect;

class BackClickListener implements View.OnClickListener {

    /**
     * Static part shared by every instance; the static initializer sets it, and onClick needs it
     * to be non-null before it can build a join point.
     */
    private static JoinPoint.StaticPart joinPoint = null;

    private final VerifyFriendActivity activity;

    BackClickListener(final VerifyFriendActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(final View v) {
        JoinPoint point = Factory.makeJP(joinPoint, this, this, v);
        onClickAdvice(this, v, point, ViewClickAspect.aspectOf(), (ProceedingJoinPoint) point);
    }

    private static void initJoinPoint() {
        Factory factory = new Factory("VerifyFriendActivity.java", BackClickListener.class);
        joinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "cn.ixneto.appring.k2.ui.notificationCenter.VerifyFriendActivity$1", "android.view.View", "v", "", "void"), 70);
    }

    static {
        initJoinPoint();
    }

    private static final void onClickAdvice(BackClickListener backClickListener, View v, JoinPoint joinPoint,
            ViewClickAspect aspect, ProceedingJoinPoint proceedingJoinPoint) {
        View clickedView = null;
        for (Object arg : proceedingJoinPoint.getArgs()) {
            if (arg instanceof View) {
                clickedView = (View) arg;
                break;
            }
        }
        // Without a View argument there is nothing to debounce against, so the click is dropped.
        if (clickedView == null) {
            return;
        }
        // Ignore a repeated click on the same view within 300 ms
        if (!DoubleClickChecker.isFastDoubleClick(clickedView, 300L)) {
            goBack(backClickListener, v, proceedingJoinPoint);
        }
    }

    private static final void goBack(BackClickListener backClickListener, View v, JoinPoint joinPoint) {
        backClickListener.activity.handleBackAction();
    }
}
