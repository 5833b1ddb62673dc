/*
 * Filters clicks for FamilyDetailActivity through ViewClickAspect's repeat-click check, then
 * submits the family entry through one of two activity methods. onClick builds an AspectJ join
 * point around v from the shared static part. onClickAdvice looks up that view and asks
 * DoubleClickChecker, and onClickBody picks the update path.
 */
package cn.ixneto.appring.friends.ui.watchContacts;

import android.view.View;

import cn.ixneto.appring.aspect.DoubleClickChecker;
import cn.ixneto.appring.aspect.ViewClickAspect;
import cn.ixneto.appring.debug.WatchVersionUtils;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.runtime.reflect.Factory;

class FamilyDetailSubmitClickListener implements View.OnClickListener {

    final FamilyDetailActivity activity;

    FamilyDetailSubmitClickListener(FamilyDetailActivity activity) {
        this.activity = activity;
    }

    private static JoinPoint.StaticPart joinPoint = null;

    static {
        Factory factory = new Factory("FamilyDetailActivity.java", FamilyDetailSubmitClickListener.class);
        joinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "cn.ixneto.appring.k2.ui.watchContacts.FamilyDetailActivity$2", "android.view.View", "v", "", "void"), 134);
    }

    @Override
    public void onClick(View v) {
        // A null v leaves no view among the join point's arguments, so the advice returns and
        // nothing is submitted.
        JoinPoint j = Factory.makeJP(joinPoint, this, this, v);
        onClickAdvice(this, v, j, ViewClickAspect.aspectOf(), (ProceedingJoinPoint) j);
    }

    private static final void onClickAdvice(FamilyDetailSubmitClickListener listener, View v, JoinPoint j, ViewClickAspect aspect, ProceedingJoinPoint proceedingJoinPoint) {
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
        if (!DoubleClickChecker.isFastDoubleClick(view, 300L)) {
            onClickBody(listener, v, proceedingJoinPoint);
        }
    }

    private static final void onClickBody(FamilyDetailSubmitClickListener listener, View v, JoinPoint j) {
        // The flag is read again on every accepted click, so the path can change between submits:
        // true calls updateFamilySms and false calls updateFamily.
        if (WatchVersionUtils.isFeatureDisabled()) {
            listener.activity.updateFamilySms();
        } else {
            listener.activity.updateFamily();
        }
    }

}
