/*
 * Handles the other navigation dialog button. After a double-click check, it calls the dialog
 * fragment's openGaodeMap and then dismisses the dialog. A shared join point static part is built
 * once, in the static block. Each click wraps the clicked view in a new join point for guardClick.
 * guardClick locates the first View argument, returns early when there is none, and calls
 * openSecondOption only if DoubleClickChecker accepts the click.
 */
package cn.ixneto.appring.k2.ui.main;

import android.view.View;

import cn.ixneto.appring.aspect.DoubleClickChecker;
import cn.ixneto.appring.aspect.ViewClickAspect;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.runtime.reflect.Factory;

class NavigationSecondListener implements View.OnClickListener {

    /**
     * Built once per class, before the first instance is clicked. Every click reuses it as the
     * template for that click's join point.
     */
    private static JoinPoint.StaticPart joinPoint = null;

    final NavigationDialogFragment fragment;

    static {
        initJoinPoints();
    }

    NavigationSecondListener(NavigationDialogFragment fragment) {
        this.fragment = fragment;
    }

    private static void initJoinPoints() {
        Factory factory = new Factory("NavigationDialogFragment.java", NavigationSecondListener.class);
        joinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "cn.ixneto.appring.k2.ui.main.NavigationDialogFragment$2", "android.view.View", "v", "", "void"), 116);
    }

    @Override
    public void onClick(View view) {
        // The view ends up as the join point's sole argument, which is what guardClick scans.
        JoinPoint clickJoinPoint = Factory.makeJP(joinPoint, this, this, view);
        guardClick(this, view, clickJoinPoint, ViewClickAspect.aspectOf(), (ProceedingJoinPoint) clickJoinPoint);
    }

    // Runs the click only if the clicked view was not clicked within the last 300 ms
    private static final void guardClick(NavigationSecondListener listener, View view, JoinPoint joinPoint, ViewClickAspect viewClickAspect, ProceedingJoinPoint proceedingJoinPoint) {
        View clickedView;
        Object obj;
        Object[] objects = proceedingJoinPoint.getArgs();
        int length = objects.length;
        int i = 0;
        while (true) {
            if (i < length) {
                obj = objects[i];
                if (obj instanceof View) {
                    clickedView = (View) obj;
                    break;
                }
                i++;
            } else {
                clickedView = null;
                break;
            }
        }
        // Reached when the arguments hold no View, including a null view. The click is then
        // ignored.
        if (clickedView == null) {
            return;
        }
        if (!DoubleClickChecker.isFastDoubleClick(clickedView, 300L)) {
            openSecondOption(listener, view, proceedingJoinPoint);
        }
    }

    private static final void openSecondOption(NavigationSecondListener listener, View view, JoinPoint joinPoint) {
        // Called while the dialog is still showing. The dismiss comes only after it returns.
        listener.fragment.openGaodeMap();
        listener.fragment.dismiss();
    }
}
