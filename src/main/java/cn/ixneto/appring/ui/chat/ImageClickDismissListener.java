/*
 * Dismisses the image dialog when its content view is tapped, but only after a double-click guard
 * lets the click through. onClick builds a join point from the static part that the class
 * initializer set up and hands it to the around advice. The advice runs the dismissing body only
 * when DoubleClickChecker does not report a fast repeat.
 */
package cn.ixneto.appring.ui.chat;

import android.view.View;

import cn.ixneto.appring.aspect.DoubleClickChecker;
import cn.ixneto.appring.aspect.ViewClickAspect;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.runtime.reflect.Factory;

class ImageClickDismissListener implements View.OnClickListener {
    private static JoinPoint.StaticPart ajc$tjp_0;
    final ShowImageFragment fragment;

    static {
        // The static part must exist before any onClick builds a join point from it.
        preClinit();
    }

    ImageClickDismissListener(ShowImageFragment fragment) {
        this.fragment = fragment;
    }

    private static void preClinit() {
        Factory factory = new Factory("ShowImageFragment.java", ImageClickDismissListener.class);
        ajc$tjp_0 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "cn.ixneto.appring.k2.ui.chat.ShowImageFragment$2", "android.view.View", "v", "", "void"), 83);
    }

    @Override
    public void onClick(View v) {
        JoinPoint makeJP = Factory.makeJP(ajc$tjp_0, this, this, v);
        onClick_aroundBody1$advice(this, v, makeJP, ViewClickAspect.aspectOf(), (ProceedingJoinPoint) makeJP);
    }

    // Runs the click body only when the clicked view is not reported as a repeated click.
    private static final void onClick_aroundBody1$advice(ImageClickDismissListener imageClickDismissListener, View v,
            JoinPoint joinPoint, ViewClickAspect aspect, ProceedingJoinPoint proceedingJoinPoint) {
        // Takes the first View among the call arguments, which is v for onClick. If no View is
        // found, the click is dropped.
        Object[] args = proceedingJoinPoint.getArgs();
        int length = args.length;
        int i = 0;
        View clickedView;
        while (true) {
            if (i >= length) {
                clickedView = null;
                break;
            }
            Object arg = args[i];
            if (arg instanceof View) {
                clickedView = (View) arg;
                break;
            }
            i++;
        }
        if (clickedView == null) {
            return;
        }
        // 300L is the threshold handed to DoubleClickChecker for this decision.
        if (!DoubleClickChecker.isFastDoubleClick(clickedView, 300L)) {
            onClick_aroundBody0(imageClickDismissListener, v, proceedingJoinPoint);
        }
    }

    private static final void onClick_aroundBody0(ImageClickDismissListener imageClickDismissListener, View v, JoinPoint joinPoint) {
        imageClickDismissListener.fragment.dismiss();
    }
}
