/*
 * Filters clicks meant for FriendDetailActivity through ViewClickAspect's repeat-click check and,
 * when a click passes, calls the activity's handleBackAction. onClick wraps the clicked view in an
 * AspectJ join point built from the shared static part. onClickAdvice pulls the view back out and
 * consults DoubleClickChecker, and onClickBody makes the activity call.
 */
package cn.ixneto.appring.friends.ui.watchContacts;

import android.view.View;

import cn.ixneto.appring.aspect.DoubleClickChecker;
import cn.ixneto.appring.aspect.ViewClickAspect;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.runtime.reflect.Factory;

class FriendDetailClickListener implements View.OnClickListener {
    final FriendDetailActivity activity;

    FriendDetailClickListener(FriendDetailActivity activity) {
        this.activity = activity;
    }

    /**
     * Shared by all instances and filled once by the static block when the class loads, so every
     * click reuses the same signature description.
     */
    private static JoinPoint.StaticPart joinPoint = null;

    static {
        Factory factory = new Factory("FriendDetailActivity.java", FriendDetailClickListener.class);
        joinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "cn.ixneto.appring.k2.ui.watchContacts.FriendDetailActivity$1", "android.view.View", "v", "", "void"), 111);
    }

    @Override
    public void onClick(View v) {
        JoinPoint j = Factory.makeJP(joinPoint, this, this, v);
        onClickAdvice(this, v, j, ViewClickAspect.aspectOf(), (ProceedingJoinPoint) j);
    }

    private static final void onClickAdvice(FriendDetailClickListener listener, View v, JoinPoint j, ViewClickAspect aspect, ProceedingJoinPoint proceedingJoinPoint) {
        // The first View argument decides whether the click is a fast repeat
        View view = null;
        for (Object o : proceedingJoinPoint.getArgs()) {
            if (o instanceof View) {
                view = (View) o;
                break;
            }
        }
        // With a null v no View is found, so handleBackAction is never called.
        if (view == null) {
            return;
        }
        // A click reported as a repeat under the 300L limit is dropped without feedback.
        if (!DoubleClickChecker.isFastDoubleClick(view, 300L)) {
            onClickBody(listener, v, proceedingJoinPoint);
        }
    }

    private static final void onClickBody(FriendDetailClickListener listener, View v, JoinPoint j) {
        listener.activity.handleBackAction();
    }
}
