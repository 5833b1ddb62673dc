/*
 * Handles a click on the splash skip view, which leaves the splash screen early. Each click
 * becomes an AspectJ join point passed to guardClick, which takes the first View argument. When
 * the click is not a fast repeat, skipToMain clears navigateOnResume and sends MSG_NAVIGATE.
 */
package cn.ixneto.appring.ui.activity.main;

import android.view.View;

import cn.ixneto.appring.aspect.DoubleClickChecker;
import cn.ixneto.appring.aspect.ViewClickAspect;
import org.aspectj.runtime.reflect.Factory;
import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;

class SplashSkipListener implements View.OnClickListener {
    /**
     * Set once by preClinit from the static block, so it is ready before the first onClick.
     */
    private static JoinPoint.StaticPart staticPart = null;

    final SplashActivity splashActivity;

    static {
        preClinit();
    }

    SplashSkipListener(SplashActivity splashActivity) {
        this.splashActivity = splashActivity;
    }

    private static void preClinit() {
        Factory factory = new Factory("SplashActivity.java", SplashSkipListener.class);
        // Records onClick under the signature of SplashActivity$2, which is what join-point
        // readers see as the declaring type.
        staticPart = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick",
                "cn.ixneto.appring.ui.activity.main.SplashActivity$2", "android.view.View", "v", "", "void"), 126);
    }

    @Override
    public void onClick(View v) {
        // this serves as both the executing and the target object, and v is the only argument.
        JoinPoint joinPoint = Factory.makeJP(staticPart, this, this, v);
        guardClick(this, v, joinPoint, ViewClickAspect.aspectOf(), (ProceedingJoinPoint) joinPoint);
    }

    // Runs the click body only when the clicked view was not clicked within the last 300 ms
    private static final void guardClick(SplashSkipListener listener, View v, JoinPoint joinPoint,
            ViewClickAspect aspect, ProceedingJoinPoint proceedingJoinPoint) {
        View clickedView = null;
        for (Object arg : proceedingJoinPoint.getArgs()) {
            if (arg instanceof View) {
                clickedView = (View) arg;
                break;
            }
        }
        // With no View argument the click is dropped.
        if (clickedView == null) {
            return;
        }
        if (!DoubleClickChecker.isFastDoubleClick(clickedView, 300L)) {
            skipToMain(listener, v, proceedingJoinPoint);
        }
    }

    private static final void skipToMain(SplashSkipListener listener, View v, JoinPoint joinPoint) {
        // Clearing the flag first stops SplashTimeoutTask from also sending MSG_NAVIGATE after this
        // click.
        listener.splashActivity.navigateOnResume = false;
        listener.splashActivity.mHandler.sendEmptyMessage(SplashActivity.MSG_NAVIGATE);
    }
}
