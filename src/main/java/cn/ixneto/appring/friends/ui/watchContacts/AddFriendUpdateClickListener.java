/*
 * Opens AddFriendActivity's icon chooser on a tap, with repeat taps filtered. onClick wraps the
 * listener and view in a join point made from the class's static part and hands it to
 * onClickAround. That method picks the first View argument, stops if it is absent, and forwards to
 * onUpdateClicked only when DoubleClickChecker does not report a repeat within 300 ms.
 */
package cn.ixneto.appring.friends.ui.watchContacts;

import android.view.View;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.runtime.reflect.Factory;

import cn.ixneto.appring.aspect.DoubleClickChecker;
import cn.ixneto.appring.aspect.ViewClickAspect;

class AddFriendUpdateClickListener implements View.OnClickListener {
    /**
     * Shared by all instances and assigned once during class initialization; onClick reads it on
     * every tap.
     */
    private static JoinPoint.StaticPart onClickStaticPart = null;
    final AddFriendActivity activity;

    static {
        initStaticPart();
    }

    AddFriendUpdateClickListener(AddFriendActivity activity) {
        this.activity = activity;
    }

    private static void initStaticPart() {
        Factory factory = new Factory("AddFriendActivity.java", AddFriendUpdateClickListener.class);
        onClickStaticPart = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "onClick", "cn.ixneto.appring.k2.ui.watchContacts.AddFriendActivity$2", "android.view.View",
                        "v", "", "void"), 125);
    }

    @Override
    public void onClick(View v) {
        JoinPoint joinPoint = Factory.makeJP(onClickStaticPart, this, this, v);
        onClickAround(this, v, joinPoint, ViewClickAspect.aspectOf(), (ProceedingJoinPoint) joinPoint);
    }

    // Runs the click body unless the clicked view was tapped again within 300 ms
    private static final void onClickAround(AddFriendUpdateClickListener listener, View v, JoinPoint joinPoint,
            ViewClickAspect aspect, ProceedingJoinPoint proceedingJoinPoint) {
        Object[] args = proceedingJoinPoint.getArgs();
        View clickedView = null;
        // With onClick's single argument, the loop finds v itself, or finds nothing when v is
        // null.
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
            onUpdateClicked(listener, v, proceedingJoinPoint);
        }
    }

    /**
     * Only the activity is used; v and the join point are passed along but ignored.
     */
    private static final void onUpdateClicked(AddFriendUpdateClickListener listener, View v, JoinPoint joinPoint) {
        listener.activity.showIconChooser();
    }
}
