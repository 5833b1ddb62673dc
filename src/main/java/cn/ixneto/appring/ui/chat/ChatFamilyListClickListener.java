/*
 * Click handler for the family list activity that filters repeated taps before running the back
 * action. onClick wraps each click in an AspectJ join point built from a static signature,
 * aroundClick finds the clicked View among the join point's arguments and drops taps that
 * DoubleClickChecker reports as fast repeats, and only then does performClick call
 * handleBackAction on the activity.
 */
package cn.ixneto.appring.ui.chat;

import android.view.View;

import cn.ixneto.appring.aspect.DoubleClickChecker;
import cn.ixneto.appring.aspect.ViewClickAspect;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.runtime.reflect.Factory;

class ChatFamilyListClickListener implements View.OnClickListener {

    final ChatFamilyListActivity activity;

    ChatFamilyListClickListener(ChatFamilyListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        JoinPoint joinPoint = Factory.makeJP(clickJoinPoint, this, this, v);
        aroundClick(this, v, joinPoint, ViewClickAspect.aspectOf(), (ProceedingJoinPoint) joinPoint);
    }

    private static void aroundClick(ChatFamilyListClickListener listener, View view, JoinPoint joinPoint,
                                    ViewClickAspect aspect, ProceedingJoinPoint pjp) {
        // The first View argument is the key for the repeat check; if no argument is a View the
        // click is dropped.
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
     * The view and join point parameters are unused; only the activity is reached through the
     * listener.
     */
    private static void performClick(ChatFamilyListClickListener listener, View view, JoinPoint pjp) {
        listener.activity.handleBackAction();
    }

    /**
     * Signature of the onClick execution, built once in the static block and reused for every
     * click's join point.
     */
    private static JoinPoint.StaticPart clickJoinPoint = null;

    static {
        Factory factory = new Factory("ChatFamilyListActivity.java", ChatFamilyListClickListener.class);
        clickJoinPoint = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "onClick", "cn.ixneto.appring.k2.ui.chat.ChatFamilyListActivity$1", "android.view.View", "v", "", "void"), 97);
    }
}
