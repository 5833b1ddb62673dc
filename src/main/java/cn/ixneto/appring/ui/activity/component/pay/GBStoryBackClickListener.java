/*
 * Back-button click handler for GBStoryActivity. Each click is turned into an AspectJ join point,
 * filtered for fast repeats, and only then passed to the activity's handleBackAction.
 */
package cn.ixneto.appring.ui.activity.component.pay;

import android.view.View;

import cn.ixneto.appring.aspect.DoubleClickChecker;
import cn.ixneto.appring.aspect.ViewClickAspect;

import org.aspectj.runtime.reflect.Factory;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;

class GBStoryBackClickListener implements View.OnClickListener {
    /**
     * Built once in the static initializer and shared by every instance; only the view argument
     * changes from click to click.
     */
    private static JoinPoint.StaticPart joinPoint = null;

    static {
        initJoinPoint();
    }

    final GBStoryActivity activity;

    GBStoryBackClickListener(GBStoryActivity activity) {
        this.activity = activity;
    }

    private static void initJoinPoint() {
        Factory factory = new Factory("GBStoryActivity.java", GBStoryBackClickListener.class);
        joinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "cn.ixneto.appring.ui.activity.component.pay.GBStoryActivity$3", "android.view.View", "v", "", "void"), 67);
    }

    @Override
    public void onClick(View view) {
        JoinPoint call = Factory.makeJP(joinPoint, this, this, view);
        onClickDebounced(this, view, call, ViewClickAspect.aspectOf(), (ProceedingJoinPoint) call);
    }

    private static final void onClickDebounced(GBStoryBackClickListener listener, View view, JoinPoint joinPoint, ViewClickAspect aspect, ProceedingJoinPoint proceedingJoinPoint) {
        // Scans the join point's arguments for the first View. onClick passes only the clicked
        // view, so the loop stops at index 0.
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
        // DoubleClickChecker is asked about this view with a 300 ms window, and a click it reports
        // as fast does nothing.
        boolean fastDoubleClick = DoubleClickChecker.isFastDoubleClick(v, 300L);
        if (v != null && !fastDoubleClick) {
            goBack(listener, view, proceedingJoinPoint);
        }

    }

    private static final void goBack(GBStoryBackClickListener listener, View view, JoinPoint joinPoint) {
        // Back handling is delegated to the activity, so this listener keeps no navigation state
        // of its own.
        listener.activity.handleBackAction();
    }
}
