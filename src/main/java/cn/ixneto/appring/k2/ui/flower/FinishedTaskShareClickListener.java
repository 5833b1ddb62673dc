/*
 * Handles the share button on a finished task's detail screen. A click becomes a join point built
 * from a static part set up once at class load. debounceClick takes the first View argument, and
 * unless DoubleClickChecker flags a repeat within 300 ms, shareFinishedTask runs. That method gets
 * the activity's share image file, wraps it in a new ShareDialogFragment and asks the activity to
 * show it.
 */
package cn.ixneto.appring.k2.ui.flower;

import android.view.View;

import cn.ixneto.appring.aspect.DoubleClickChecker;
import cn.ixneto.appring.aspect.ViewClickAspect;
import cn.ixneto.appring.k2.ui.share.ShareDialogFragment;

import org.aspectj.runtime.reflect.Factory;

import java.io.File;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;

/**
 * 任务详情页面的分享按钮监听器
 */
class FinishedTaskShareClickListener implements View.OnClickListener {

    /**
     * Set once by the static initializer before any click can arrive; onClick only reads it.
     */
    private static JoinPoint.StaticPart onClickStaticPart = null;

    final FinishedTaskActivity activity;

    static {
        initStaticParts();
    }

    FinishedTaskShareClickListener(FinishedTaskActivity activity) {
        this.activity = activity;
    }

    private static void initStaticParts() {
        Factory factory = new Factory("FinishedTaskActivity.java", FinishedTaskShareClickListener.class);
        onClickStaticPart = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "onClick", "cn.ixneto.appring.k2.ui.flower.FinishedTaskActivity$1",
                        "android.view.View", "v", "", "void"), 44);
    }

    // Routes the click through the click aspect.
    @Override
    public void onClick(View view) {
        // view is the join point's only argument, which debounceClick then finds as the View to
        // check.
        JoinPoint joinPoint = Factory.makeJP(onClickStaticPart, this, this, view);
        debounceClick(this, view, joinPoint, ViewClickAspect.aspectOf(), (ProceedingJoinPoint) joinPoint);
    }

    // Runs the click only when it is not a repeat within 300 ms.
    private static final void debounceClick(FinishedTaskShareClickListener listener, View view, JoinPoint joinPoint,
            ViewClickAspect aspect, ProceedingJoinPoint proceedingJoinPoint) {
        View debounceView = null;
        for (Object arg : proceedingJoinPoint.getArgs()) {
            if (arg instanceof View) {
                debounceView = (View) arg;
                break;
            }
        }
        // With no View among the arguments, the click is ignored and no dialog is made.
        if (debounceView == null) {
            return;
        }
        if (!DoubleClickChecker.isFastDoubleClick(debounceView, 300L)) {
            shareFinishedTask(listener, view, proceedingJoinPoint);
        }
    }

    private static final void shareFinishedTask(FinishedTaskShareClickListener listener, View view, JoinPoint join_point) {
        // The file is fetched from the activity at click time, so each share uses the image the
        // activity returns at that moment.
        final File capture = listener.activity.getShareImageFile();
        // The dialog is stored on the activity, replacing any earlier one, before showShareDialog
        // is called.
        listener.activity.shareDialog = ShareDialogFragment.newInstance(capture);
        listener.activity.showShareDialog();
    }
}
