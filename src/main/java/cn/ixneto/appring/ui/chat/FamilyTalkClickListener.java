/*
 * Click handler for the family talk screen that runs the activity's back action, filtered for
 * repeated taps. onClick builds an AspectJ join point from the static signature and the clicked
 * view. aroundClick picks the first View from its arguments and returns early when there is none
 * or when DoubleClickChecker reports a repeat within 300 ms; only then does performClick call
 * handleBackAction.
 */
package cn.ixneto.appring.ui.chat;

import android.view.View;

import cn.ixneto.appring.aspect.DoubleClickChecker;
import cn.ixneto.appring.aspect.ViewClickAspect;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.runtime.reflect.Factory;

class FamilyTalkClickListener implements View.OnClickListener {

    final FamilyTalkActivity activity;

    FamilyTalkClickListener(FamilyTalkActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        JoinPoint joinPoint = Factory.makeJP(clickJoinPoint, this, this, v);
        aroundClick(this, v, joinPoint, ViewClickAspect.aspectOf(), (ProceedingJoinPoint) joinPoint);
    }

    private static void aroundClick(FamilyTalkClickListener listener, View view, JoinPoint joinPoint,
                                    ViewClickAspect aspect, ProceedingJoinPoint pjp) {
        View target = null;
        for (Object o : pjp.getArgs()) {
            if (o instanceof View) {
                target = (View) o;
                break;
            }
        }
        if (target == null) {
            return;
        }
        // ignore clicks repeated within 300 ms
        if (DoubleClickChecker.isFastDoubleClick(target, 300L)) {
            return;
        }
        performClick(listener, view, pjp);
    }

    /**
     * Only the activity is used; the view and join point arguments are ignored.
     */
    private static void performClick(FamilyTalkClickListener listener, View view, JoinPoint pjp) {
        listener.activity.handleBackAction();
    }

    /**
     * Created once in the static initializer and shared by every instance; each click builds a
     * fresh join point from it.
     */
    private static JoinPoint.StaticPart clickJoinPoint = null;

    static {
        Factory factory = new Factory("FamilyTalkActivity.java", FamilyTalkClickListener.class);
        clickJoinPoint = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "onClick", "cn.ixneto.appring.k2.ui.chat.FamilyTalkActivity$1", "android.view.View", "v", "", "void"), 68);
    }

}
