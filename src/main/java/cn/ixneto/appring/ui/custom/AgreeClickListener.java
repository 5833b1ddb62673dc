/*
 * Handles clicks on the agreement dialog's agree button. Each click builds an AspectJ join point
 * from a static part prepared once when the class loads, with the clicked view as its only
 * argument. onClickAdvice pulls that view back out and asks DoubleClickChecker whether it repeats
 * the last click within 300 ms. Only a non-repeat reaches onClickBody, which calls onAgree on the
 * owning dialog's AgreementListener.
 */
package cn.ixneto.appring.ui.custom;

import android.view.View;

import cn.ixneto.appring.aspect.DoubleClickChecker;
import cn.ixneto.appring.aspect.ViewClickAspect;
import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.runtime.reflect.Factory;

class AgreeClickListener implements View.OnClickListener {

    /**
     * The static block fills this before any instance exists, so every onClick can build its join
     * point from it.
     */
    private static JoinPoint.StaticPart clickStaticPart = null;

    final AgreementDialog dialog;

    static {
        initStaticParts();
    }

    AgreeClickListener(AgreementDialog dialog) {
        this.dialog = dialog;
    }

    private static void initStaticParts() {
        Factory factory = new Factory("AliAgreementDialog.java", AgreeClickListener.class);
        clickStaticPart = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "onClick", "cn.ixneto.appring.ui.custom.AliAgreementDialog$2",
                        "android.view.View", "v", "", "void"), 48);
    }

    @Override
    public void onClick(View v) {
        JoinPoint joinPoint = Factory.makeJP(clickStaticPart, this, this, v);
        onClickAdvice(this, v, joinPoint, ViewClickAspect.aspectOf(), (ProceedingJoinPoint) joinPoint);
    }

    // Skips the click when it follows the previous one within 300 ms
    private static final void onClickAdvice(AgreeClickListener listener, View v, JoinPoint joinPoint,
            ViewClickAspect aspect, ProceedingJoinPoint proceedingJoinPoint) {
        View clickedView = null;
        for (Object arg : proceedingJoinPoint.getArgs()) {
            if (arg instanceof View) {
                clickedView = (View) arg;
                break;
            }
        }
        // A join point with no View argument drops the click without running the body.
        if (clickedView == null) {
            return;
        }
        if (!DoubleClickChecker.isDoubleClick(clickedView, 300L)) {
            onClickBody(listener, v, proceedingJoinPoint);
        }
    }

    private static final void onClickBody(AgreeClickListener listener, View v, JoinPoint joinPoint) {
        // The dialog's listener is read at click time, so setting it after the dialog is shown
        // still takes effect; while it is null the click does nothing.
        if(null != listener.dialog.listener){
            listener.dialog.listener.onAgree();
        }
    }
}
