/*
 * Filters clicks for FamilyDetailActivity through ViewClickAspect's repeat-click check and, when a
 * click passes, calls the activity's chooseRelation. onClick wraps the view in an AspectJ join
 * point built from the shared static part. onClickAdvice finds that view among the join point's
 * arguments and asks DoubleClickChecker, and onClickBody makes the activity call.
 */
package cn.ixneto.appring.friends.ui.watchContacts;

import android.view.View;

import cn.ixneto.appring.aspect.DoubleClickChecker;
import cn.ixneto.appring.aspect.ViewClickAspect;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.runtime.reflect.Factory;

class FamilyDetailDeleteClickListener implements View.OnClickListener {

    final FamilyDetailActivity activity;

    FamilyDetailDeleteClickListener(FamilyDetailActivity activity) {
        this.activity = activity;
    }

    private static JoinPoint.StaticPart joinPoint = null;

    static {
        Factory factory = new Factory("FamilyDetailActivity.java", FamilyDetailDeleteClickListener.class);
        joinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "cn.ixneto.appring.k2.ui.watchContacts.FamilyDetailActivity$3", "android.view.View", "v", "", "void"), 179);
    }

    @Override
    public void onClick(View v) {
        // The join point's only argument is v, so a null v leaves onClickAdvice without a view and
        // the click is ignored.
        JoinPoint j = Factory.makeJP(joinPoint, this, this, v);
        onClickAdvice(this, v, j, ViewClickAspect.aspectOf(), (ProceedingJoinPoint) j);
    }

    private static final void onClickAdvice(FamilyDetailDeleteClickListener listener, View v, JoinPoint j, ViewClickAspect aspect, ProceedingJoinPoint proceedingJoinPoint) {
        // The first View argument decides whether the click is a fast repeat
        View view = null;
        for (Object o : proceedingJoinPoint.getArgs()) {
            if (o instanceof View) {
                view = (View) o;
                break;
            }
        }
        if (view == null) {
            return;
        }
        // A click reported as a repeat under the 300L limit never reaches chooseRelation.
        if (!DoubleClickChecker.isFastDoubleClick(view, 300L)) {
            onClickBody(listener, v, proceedingJoinPoint);
        }
    }

    private static final void onClickBody(FamilyDetailDeleteClickListener listener, View v, JoinPoint j) {
        listener.activity.chooseRelation();
    }

}
