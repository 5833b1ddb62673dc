/*
 * Filters repeated taps, then logs a ClickEditFamilayInfoNickName analytics event and opens the
 * activity's relation chooser. onClick wraps this listener and the clicked view in a join point
 * from the class-wide static part and passes it to onClickAround. That method takes the first View
 * among the join point's arguments, returns without acting if there is none, and calls
 * onNickNameClicked only when DoubleClickChecker reports no fast repeat within 300 ms.
 */
package cn.ixneto.appring.friends.ui.watchContacts;

import android.view.View;

import com.umeng.analytics.MobclickAgent;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.runtime.reflect.Factory;

import cn.ixneto.appring.aspect.DoubleClickChecker;
import cn.ixneto.appring.aspect.ViewClickAspect;

class AddFamilyEditNickNameListener implements View.OnClickListener {
    private static JoinPoint.StaticPart onClickStaticPart = null;
    final AddFamilyActivity activity;

    static {
        initStaticPart();
    }

    AddFamilyEditNickNameListener(AddFamilyActivity activity) {
        this.activity = activity;
    }

    private static void initStaticPart() {
        Factory factory = new Factory("AddFamilyActivity.java", AddFamilyEditNickNameListener.class);
        onClickStaticPart = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "onClick", "cn.ixneto.appring.k2.ui.watchContacts.AddFamilyActivity$2", "android.view.View",
                        "v", "", "void"), 128);
    }

    @Override
    public void onClick(View v) {
        JoinPoint joinPoint = Factory.makeJP(onClickStaticPart, this, this, v);
        onClickAround(this, v, joinPoint, ViewClickAspect.aspectOf(), (ProceedingJoinPoint) joinPoint);
    }

    // Runs the click body unless the clicked view was tapped again within 300 ms
    private static final void onClickAround(AddFamilyEditNickNameListener listener, View v, JoinPoint joinPoint,
            ViewClickAspect aspect, ProceedingJoinPoint proceedingJoinPoint) {
        Object[] args = proceedingJoinPoint.getArgs();
        View clickedView = null;
        // Only the first View argument counts; onClick passes only v, so clickedView is v, and a
        // null v fails the instanceof test and the tap is dropped.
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
            onNickNameClicked(listener, v, proceedingJoinPoint);
        }
    }

    private static final void onNickNameClicked(AddFamilyEditNickNameListener listener, View v, JoinPoint joinPoint) {
        // The event and the chooser run in this order for every accepted tap, while a tap dropped
        // by the double-click check logs nothing.
        MobclickAgent.onEvent(listener.activity, "ClickEditFamilayInfoNickName");
        listener.activity.chooseRelation();
    }
}
