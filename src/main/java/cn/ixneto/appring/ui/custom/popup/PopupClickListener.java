/*
 * Click listener that AnimationPopWindow sets on its satellite menu. Each click builds an AspectJ
 * join point from a static part prepared once when the class loads, with the clicked view as its
 * only argument. onClickAdvice pulls that view back out and asks DoubleClickChecker whether it
 * repeats the last click within 300 ms. Only a non-repeat reaches onClickBody, which starts the
 * menu's shrink animation.
 */
package cn.ixneto.appring.ui.custom.popup;

import android.view.View;

import cn.ixneto.appring.aspect.DoubleClickChecker;
import cn.ixneto.appring.aspect.ViewClickAspect;
import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.runtime.reflect.Factory;

class PopupClickListener implements View.OnClickListener {

    /**
     * The static block fills this before any instance exists, so every onClick can build its join
     * point from it.
     */
    private static JoinPoint.StaticPart clickStaticPart = null;

    final AnimationPopWindow popup;

    static {
        initStaticParts();
    }

    PopupClickListener(AnimationPopWindow popWindow) {
        this.popup = popWindow;
    }

    private static void initStaticParts() {
        Factory factory = new Factory("AnimationPopWindow.java", PopupClickListener.class);
        clickStaticPart = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "onClick", "cn.ixneto.appring.ui.custom.popupwindow.AnimationPopWindow$1",
                        "android.view.View", "v", "", "void"), 38);
    }

    @Override
    public void onClick(View v) {
        JoinPoint joinPoint = Factory.makeJP(clickStaticPart, this, this, v);
        onClickAdvice(this, v, joinPoint, ViewClickAspect.aspectOf(), (ProceedingJoinPoint) joinPoint);
    }

    // Skips the click when it follows the previous one within 300 ms
    private static final void onClickAdvice(PopupClickListener listener, View v, JoinPoint joinPoint,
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

    private static final void onClickBody(PopupClickListener listener, View v, JoinPoint joinPoint) {
        // Clicks on a popup that is not showing are ignored. The window is not dismissed here;
        // dismissal waits for AnimationPopWindow.onShrinkAnimationEnd.
        if(listener.popup.isShowing()){
            listener.popup.menu.startShrinkAnimation();
        }
    }
}
