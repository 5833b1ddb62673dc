package cn.ixneto.appring.friends.ui.watchContacts;

import android.view.View;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.runtime.reflect.Factory;

import cn.ixneto.appring.aspect.DoubleClickChecker;
import cn.ixneto.appring.aspect.ViewClickAspect;

/**
 * Click handler in AddFriendActivity that calls handleBackAction, filtered through the 300 ms double-click
 * check.
 */
class AddFriendAddClickListener implements View.OnClickListener {
    private static JoinPoint.StaticPart onClickStaticPart = null;
    final AddFriendActivity activity;

    static {
        initStaticPart();
    }

    AddFriendAddClickListener(AddFriendActivity activity) {
        this.activity = activity;
    }

    /**
     * Creates the join-point static part once per class load, for reuse by every click.
     */
    private static void initStaticPart() {
        Factory factory = new Factory("AddFriendActivity.java", AddFriendAddClickListener.class);
        onClickStaticPart = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "onClick", "cn.ixneto.appring.k2.ui.watchContacts.AddFriendActivity$1", "android.view.View",
                        "v", "", "void"), 111);
    }

    @Override
    public void onClick(View v) {
        JoinPoint joinPoint = Factory.makeJP(onClickStaticPart, this, this, v);
        onClickAround(this, v, joinPoint, ViewClickAspect.aspectOf(), (ProceedingJoinPoint) joinPoint);
    }

    // Runs the click body unless the clicked view was tapped again within 300 ms
    private static final void onClickAround(AddFriendAddClickListener listener, View v, JoinPoint joinPoint,
            ViewClickAspect aspect, ProceedingJoinPoint proceedingJoinPoint) {
        Object[] args = proceedingJoinPoint.getArgs();
        View clickedView = null;
        for (Object arg : args) {
            // The first View argument wins; without one, the click is ignored.
            if (arg instanceof View) {
                clickedView = (View) arg;
                break;
            }
        }
        if (clickedView == null) {
            return;
        }
        // Repeat taps on the same view inside 300 ms never reach handleBackAction, so the screen is not left
        // twice.
        if (!DoubleClickChecker.isFastDoubleClick(clickedView, 300L)) {
            onAddClicked(listener, v, proceedingJoinPoint);
        }
    }

    private static final void onAddClicked(AddFriendAddClickListener listener, View v, JoinPoint joinPoint) {
        listener.activity.handleBackAction();
    }
}
