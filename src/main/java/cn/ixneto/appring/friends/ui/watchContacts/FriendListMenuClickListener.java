/*
 * Opens the friend menu of FriendListActivity on a tap, with repeat taps dropped. onClick builds a
 * join point from the static part and passes it to onClickAround. That method takes the first View
 * argument, returns if it is missing, and calls onMenuClicked only when DoubleClickChecker reports
 * no repeat within 300 ms. onMenuClicked stores a new FriendMenuFragment in the activity's
 * menuFragment field, wires the activity as its listener, and then asks the activity to show the
 * menu.
 */
package cn.ixneto.appring.friends.ui.watchContacts;

import android.view.View;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.runtime.reflect.Factory;

import cn.ixneto.appring.aspect.DoubleClickChecker;
import cn.ixneto.appring.aspect.ViewClickAspect;

class FriendListMenuClickListener implements View.OnClickListener {
    private static JoinPoint.StaticPart onClickStaticPart = null;
    /**
     * Outer activity, whose menuFragment field is overwritten on each accepted click.
     */
    final FriendListActivity activity;

    static {
        initStaticPart();
    }

    FriendListMenuClickListener(FriendListActivity activity) {
        this.activity = activity;
    }

    private static void initStaticPart() {
        Factory factory = new Factory("FriendListActivity.java", FriendListMenuClickListener.class);
        onClickStaticPart = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "onClick", "cn.ixneto.appring.k2.ui.watchContacts.FriendListActivity$2", "android.view.View",
                        "v", "", "void"), 82);
    }

    @Override
    public void onClick(View v) {
        JoinPoint joinPoint = Factory.makeJP(onClickStaticPart, this, this, v);
        onClickAround(this, v, joinPoint, ViewClickAspect.aspectOf(), (ProceedingJoinPoint) joinPoint);
    }

    // Runs the click body unless the clicked view was tapped again within 300 ms
    private static final void onClickAround(FriendListMenuClickListener listener, View v, JoinPoint joinPoint,
            ViewClickAspect aspect, ProceedingJoinPoint proceedingJoinPoint) {
        Object[] args = proceedingJoinPoint.getArgs();
        View clickedView = null;
        for (Object arg : args) {
            // A null v fails the instanceof test and ends in the early return below.
            if (arg instanceof View) {
                clickedView = (View) arg;
                break;
            }
        }
        if (clickedView == null) {
            return;
        }
        if (!DoubleClickChecker.isFastDoubleClick(clickedView, 300L)) {
            onMenuClicked(listener, v, proceedingJoinPoint);
        }
    }

    private static final void onMenuClicked(FriendListMenuClickListener listener, View v, JoinPoint joinPoint) {
        // A fresh FriendMenuFragment is created on every accepted click. The activity is
        // registered as its listener before showFriendMenu runs.
        listener.activity.menuFragment = FriendMenuFragment.newInstance();
        // Reads back the same activity, so the fragment just stored in menuFragment is the one
        // that gets configured.
        FriendListActivity activity = listener.activity;
        activity.menuFragment.setListener(activity);
        listener.activity.showFriendMenu();
    }
}
