/*
 * Handles taps on the back icon of the boot-and-shutdown history screen, sending each one through
 * the ViewClickAspect around-advice path before calling the activity's handleBackAction. A static
 * initializer builds one AspectJ static join-point part describing onClick(View). Each click then
 * wraps itself and its View in a join point. onClickAround drops the call when no View argument is
 * present, or when DoubleClickChecker flags the view within 300 ms. The activity reference is
 * fixed at construction.
 */
package cn.ixneto.appring.ui.activity.component.history;

import android.view.View;

import cn.ixneto.appring.aspect.DoubleClickChecker;
import cn.ixneto.appring.aspect.ViewClickAspect;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.runtime.reflect.Factory;

class BootAndShutBackClickListener implements View.OnClickListener {
    /**
     * This is set once by the static block, and every onClick reads it, so it must be filled
     * before the first click arrives.
     */
    private static JoinPoint.StaticPart onClickStaticPart = null;
    final BootAndShutRecordActivity activity;

    static {
        initStaticParts();
    }

    BootAndShutBackClickListener(BootAndShutRecordActivity activity) {
        this.activity = activity;
    }

    private static void initStaticParts() {
        Factory factory = new Factory("BootAndShutRecordActivity.java", BootAndShutBackClickListener.class);
        onClickStaticPart = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "onClick",
                        "cn.ixneto.appring.ui.activity.component.history.BootAndShutRecordActivity$1",
                        "android.view.View", "v", "", "void"), 62);
    }

    @Override
    public void onClick(View v) {
        // The listener is passed as both this and target, and v becomes the only argument that
        // onClickAround scans.
        JoinPoint joinPoint = Factory.makeJP(onClickStaticPart, this, this, v);
        onClickAround(this, v, joinPoint, ViewClickAspect.aspectOf(), (ProceedingJoinPoint) joinPoint);
    }

    // Runs the click only if its first View argument passes the 300 ms double-click check
    private static final void onClickAround(BootAndShutBackClickListener listener, View v, JoinPoint joinPoint,
            ViewClickAspect aspect, ProceedingJoinPoint proceedingJoinPoint) {
        View clickedView = null;
        for (Object arg : proceedingJoinPoint.getArgs()) {
            if (arg instanceof View) {
                clickedView = (View) arg;
                break;
            }
        }
        // instanceof is false for null, so a null v leaves clickedView null and the click is
        // silently ignored.
        if (clickedView == null) {
            return;
        }
        // The back action runs only when DoubleClickChecker does not flag this view inside the 300
        // ms window, so a quick second tap is dropped.
        if (!DoubleClickChecker.isDoubleClick(clickedView, 300L)) {
            onClickBody(listener, v, proceedingJoinPoint);
        }
    }

    private static final void onClickBody(BootAndShutBackClickListener listener, View v, JoinPoint joinPoint) {
        // The listener keeps no state besides this activity reference, so all real work happens in
        // the activity.
        listener.activity.handleBackAction();
    }
}
