/*
 * Opens the icon chooser of AddFamilyActivity when its view is tapped, ignoring repeat taps.
 * onClick creates a join point from the static part with the view as its one argument and passes
 * it to onClickAround. That method finds the view, returns if it is null, and calls
 * onVerifyClicked only when DoubleClickChecker says the tap is not a fast repeat within 300 ms.
 */
package cn.ixneto.appring.friends.ui.watchContacts;

import android.view.View;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.runtime.reflect.Factory;

import cn.ixneto.appring.aspect.DoubleClickChecker;
import cn.ixneto.appring.aspect.ViewClickAspect;

class AddFamilyVerifyClickListener implements View.OnClickListener {
    /**
     * Built in the static initializer; it must be non-null before onClick runs, which class
     * initialization ensures.
     */
    private static JoinPoint.StaticPart onClickStaticPart = null;
    final AddFamilyActivity activity;

    static {
        initStaticPart();
    }

    AddFamilyVerifyClickListener(AddFamilyActivity activity) {
        this.activity = activity;
    }

    private static void initStaticPart() {
        Factory factory = new Factory("AddFamilyActivity.java", AddFamilyVerifyClickListener.class);
        onClickStaticPart = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "onClick", "cn.ixneto.appring.k2.ui.watchContacts.AddFamilyActivity$3", "android.view.View",
                        "v", "", "void"), 135);
    }

    @Override
    public void onClick(View v) {
        JoinPoint joinPoint = Factory.makeJP(onClickStaticPart, this, this, v);
        onClickAround(this, v, joinPoint, ViewClickAspect.aspectOf(), (ProceedingJoinPoint) joinPoint);
    }

    // Runs the click body unless the clicked view was tapped again within 300 ms
    private static final void onClickAround(AddFamilyVerifyClickListener listener, View v, JoinPoint joinPoint,
            ViewClickAspect aspect, ProceedingJoinPoint proceedingJoinPoint) {
        Object[] args = proceedingJoinPoint.getArgs();
        View clickedView = null;
        // Scans the arguments in order and keeps the first View found.
        for (Object arg : args) {
            if (arg instanceof View) {
                clickedView = (View) arg;
                break;
            }
        }
        if (clickedView == null) {
            return;
        }
        if (!DoubleClickChecker.isFastDoubleClick(clickedView, 300L)) {
            onVerifyClicked(listener, v, proceedingJoinPoint);
        }
    }

    private static final void onVerifyClicked(AddFamilyVerifyClickListener listener, View v, JoinPoint joinPoint) {
        // Neither v nor the join point is used here.
        listener.activity.showIconChooser();
    }
}
