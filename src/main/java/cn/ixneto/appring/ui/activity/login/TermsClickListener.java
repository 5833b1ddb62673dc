/*
 * Click listener for ShowIxnetoTermsActivity that ends in the activity's handleBackAction. onClick
 * wraps the view in a join point built from a static descriptor prepared once when the class
 * loads. debounceClick then takes the clicked view from the join point's arguments and passes the
 * click to goBack only when DoubleClickChecker does not flag it as a repeat.
 */
package cn.ixneto.appring.ui.activity.login;

import android.view.View;

import cn.ixneto.appring.aspect.DoubleClickChecker;
import cn.ixneto.appring.aspect.ViewClickAspect;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.runtime.reflect.Factory;

class TermsClickListener implements View.OnClickListener {

    /**
     * Descriptor for onClick, filled once by ajc$preClinit and shared by every click to build its
     * join point.
     */
    private static JoinPoint.StaticPart onClickStaticPart = null;

    final ShowIxnetoTermsActivity activity;

    static {
        // Runs as the class loads, so the descriptor exists before the first onClick needs it.
        ajc$preClinit();
    }

    TermsClickListener(ShowIxnetoTermsActivity activity) {
        this.activity = activity;
    }

    private static void ajc$preClinit() {
        Factory factory = new Factory("ShowIxnetoTermsActivity.java", TermsClickListener.class);
        onClickStaticPart = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "onClick", "cn.ixneto.appring.ui.activity.login.ShowIxnetoTermsActivity$1",
                        "android.view.View", "v", "", "void"), 31);
    }

    @Override
    public void onClick(View v) {
        // The listener itself is both this and target of the join point, and the view is its only
        // argument.
        JoinPoint joinPoint = Factory.makeJP(onClickStaticPart, this, this, v);
        debounceClick(this, v, joinPoint, ViewClickAspect.aspectOf(), (ProceedingJoinPoint) joinPoint);
    }

    private static final void goBack(TermsClickListener termsClickListener, View v, JoinPoint joinPoint) {
        termsClickListener.activity.handleBackAction();
    }

    // Ignores a click on a view that was clicked less than 300 ms before.
    private static final void debounceClick(TermsClickListener termsClickListener, View v, JoinPoint joinPoint,
            ViewClickAspect aspect, ProceedingJoinPoint proceedingJoinPoint) {
        // The first View among the join point arguments is the one checked; with none, the click
        // is dropped.
        Object[] args = proceedingJoinPoint.getArgs();
        View clickedView = null;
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
            goBack(termsClickListener, v, proceedingJoinPoint);
        }
    }
}
