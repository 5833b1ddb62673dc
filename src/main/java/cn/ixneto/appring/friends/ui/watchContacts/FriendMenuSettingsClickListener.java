/*
 * Handles a tap in FriendMenuFragment by notifying the fragment's listener through onAddByQr and
 * then dismissing the fragment. onClick builds a join point from the static part with the tapped
 * view as its argument. onClickAround finds that view, quits if it is null, and calls
 * onSettingsClicked only when DoubleClickChecker does not report a repeat within 300 ms.
 */
package cn.ixneto.appring.friends.ui.watchContacts;

import android.view.View;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.runtime.reflect.Factory;

import cn.ixneto.appring.aspect.DoubleClickChecker;
import cn.ixneto.appring.aspect.ViewClickAspect;

class FriendMenuSettingsClickListener implements View.OnClickListener {
    /**
     * Assigned once by the static initializer and shared by every instance for building join
     * points.
     */
    private static JoinPoint.StaticPart onClickStaticPart = null;
    final FriendMenuFragment fragment;

    static {
        initStaticPart();
    }

    FriendMenuSettingsClickListener(FriendMenuFragment fragment) {
        this.fragment = fragment;
    }

    private static void initStaticPart() {
        Factory factory = new Factory("FriendMenuFragment.java", FriendMenuSettingsClickListener.class);
        onClickStaticPart = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "onClick", "cn.ixneto.appring.k2.ui.watchContacts.FriendMenuFragment$2", "android.view.View",
                        "v", "", "void"), 78);
    }

    @Override
    public void onClick(View v) {
        JoinPoint joinPoint = Factory.makeJP(onClickStaticPart, this, this, v);
        onClickAround(this, v, joinPoint, ViewClickAspect.aspectOf(), (ProceedingJoinPoint) joinPoint);
    }

    // Runs the click body unless the clicked view was tapped again within 300 ms
    private static final void onClickAround(FriendMenuSettingsClickListener listener, View v, JoinPoint joinPoint,
            ViewClickAspect aspect, ProceedingJoinPoint proceedingJoinPoint) {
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
            onSettingsClicked(listener, v, proceedingJoinPoint);
        }
    }

    private static final void onSettingsClicked(FriendMenuSettingsClickListener listener, View v, JoinPoint joinPoint) {
        // The listener may be unset; the null check skips the callback, but the fragment is still
        // dismissed.
        if (listener.fragment.listener != null) {
            listener.fragment.listener.onAddByQr();
        }
        // Dismissal follows the callback, so the listener runs while the fragment is still
        // showing.
        listener.fragment.dismiss();
    }
}
