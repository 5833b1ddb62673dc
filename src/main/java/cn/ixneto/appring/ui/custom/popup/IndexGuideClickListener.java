/*
 * Click listener that closes a GuidePopupWindow. Each click builds an AspectJ join point from a
 * static part prepared once when the class loads, with the clicked view as its only argument.
 * onClickAdvice pulls that view back out and asks DoubleClickChecker whether it repeats the last
 * click within 300 ms. Only a non-repeat reaches onClickBody, which dismisses the popup.
 */
package cn.ixneto.appring.ui.custom.popup;

import android.view.View;

import cn.ixneto.appring.aspect.DoubleClickChecker;
import cn.ixneto.appring.aspect.ViewClickAspect;
import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.runtime.reflect.Factory;

class IndexGuideClickListener implements View.OnClickListener {

    /**
     * The static block fills this before any instance exists, so every onClick can build its join
     * point from it.
     */
    private static JoinPoint.StaticPart clickStaticPart = null;

    final GuidePopupWindow popup;

    static {
        initStaticParts();
    }

    IndexGuideClickListener(GuidePopupWindow popWindow) {
        this.popup = popWindow;
    }

    private static void initStaticParts() {
        Factory factory = new Factory("IndexGuidePopWindow.java", IndexGuideClickListener.class);
        clickStaticPart = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "onClick", "cn.ixneto.appring.ui.custom.popupwindow.IndexGuidePopWindow$1",
                        "android.view.View", "v", "", "void"), 29);
    }

    @Override
    public void onClick(View v) {
        JoinPoint joinPoint = Factory.makeJP(clickStaticPart, this, this, v);
        onClickAdvice(this, v, joinPoint, ViewClickAspect.aspectOf(), (ProceedingJoinPoint) joinPoint);
    }

    private static final void onClickBody(IndexGuideClickListener listener, View v, JoinPoint joinPoint) {
        // The view and join point are not needed here; any accepted click dismisses the popup.
        listener.popup.dismiss();
    }

    // Skips the click when it follows the previous one within 300 ms
    private static final void onClickAdvice(IndexGuideClickListener listener, View v, JoinPoint joinPoint,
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
}
