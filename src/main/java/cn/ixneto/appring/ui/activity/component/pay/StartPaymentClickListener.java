/*
 * Each click on the enter-pocket button gets a join point built from a shared static part, and the
 * clicked view is recovered from its arguments for the 300 ms repeat check. Only clicks that pass
 * reach SeldatraSdk.INSTANCE.start(). The activity reference is kept but is not used on this path.
 */
package cn.ixneto.appring.ui.activity.component.pay;

import android.view.View;

import cn.ixneto.appring.aspect.DoubleClickChecker;
import cn.ixneto.appring.aspect.ViewClickAspect;
import cn.seldatra.android.opensdk.lib.SeldatraSdk;

import org.aspectj.runtime.reflect.Factory;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;

/**
 * Click on the enter-pocket button of GBStoryActivity, routed through a debounce check before
 * starting the Seldatra SDK.
 */
class StartPaymentClickListener implements View.OnClickListener {
    /**
     * Created once by the static block; the signature it records names the onClick being advised.
     */
    private static JoinPoint.StaticPart joinPoint = null;

    static {
        initJoinPoint();
    }

    final GBStoryActivity activity;

    StartPaymentClickListener(GBStoryActivity activity) {
        this.activity = activity;
    }

    private static void initJoinPoint() {
        Factory factory = new Factory("GBStoryActivity.java", StartPaymentClickListener.class);
        joinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "cn.ixneto.appring.ui.activity.component.pay.GBStoryActivity$1", "android.view.View", "v", "", "void"), 43);
    }

    @Override
    public void onClick(View view) {
        JoinPoint call = Factory.makeJP(joinPoint, this, this, view);
        onClickDebounced(this, view, call, ViewClickAspect.aspectOf(), (ProceedingJoinPoint) call);
    }

    private static final void onClickDebounced(StartPaymentClickListener listener, View view, JoinPoint joinPoint, ViewClickAspect aspect, ProceedingJoinPoint proceedingJoinPoint) {
        // The first View among the arguments is the clicked view, since onClick supplies only that
        // one.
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
        // A click flagged within 300 ms returns without touching the SDK.
        boolean fastDoubleClick = DoubleClickChecker.isFastDoubleClick(v, 300L);
        if (v != null && !fastDoubleClick) {
            startPayment(listener, view, proceedingJoinPoint);
        }

    }

    private static final void startPayment(StartPaymentClickListener listener, View view, JoinPoint joinPoint) {
        // Calls the SDK singleton directly; neither the activity nor the view is passed to it.
        SeldatraSdk.INSTANCE.start();
    }
}
