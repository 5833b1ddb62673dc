/*
 * Asks ContactUtils for contacts permission on behalf of the owning AddFamilyActivity when its
 * view is tapped. onClick packs the listener and the clicked view into an AspectJ join point built
 * from the shared static part, then hands it to onClickAround. onClickAround looks up the view
 * among the join point's arguments and lets onAvatarClicked run only when DoubleClickChecker does
 * not flag the tap as a fast repeat. The static part is created once in the static initializer, so
 * it is ready before any instance can receive a click.
 */
package cn.ixneto.appring.friends.ui.watchContacts;

import android.view.View;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.runtime.reflect.Factory;

import cn.ixneto.appring.aspect.DoubleClickChecker;
import cn.ixneto.appring.aspect.ViewClickAspect;
import cn.ixneto.appring.utils.ContactUtils;

class AddFamilyAvatarClickListener implements View.OnClickListener {
    /**
     * Describes the onClick execution for the join points; it is set once by the static
     * initializer and read by every onClick call.
     */
    private static JoinPoint.StaticPart onClickStaticPart = null;
    final AddFamilyActivity activity;

    static {
        initStaticPart();
    }

    AddFamilyAvatarClickListener(AddFamilyActivity activity) {
        this.activity = activity;
    }

    private static void initStaticPart() {
        Factory factory = new Factory("AddFamilyActivity.java", AddFamilyAvatarClickListener.class);
        onClickStaticPart = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "onClick", "cn.ixneto.appring.k2.ui.watchContacts.AddFamilyActivity$5", "android.view.View",
                        "v", "", "void"), 152);
    }

    @Override
    public void onClick(View v) {
        JoinPoint joinPoint = Factory.makeJP(onClickStaticPart, this, this, v);
        onClickAround(this, v, joinPoint, ViewClickAspect.aspectOf(), (ProceedingJoinPoint) joinPoint);
    }

    // Runs the click body unless the clicked view was tapped again within 300 ms
    private static final void onClickAround(AddFamilyAvatarClickListener listener, View v, JoinPoint joinPoint,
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
            onAvatarClicked(listener, v, proceedingJoinPoint);
        }
    }

    private static final void onAvatarClicked(AddFamilyAvatarClickListener listener, View v, JoinPoint joinPoint) {
        ContactUtils.requestContactPermission(listener.activity);
    }
}
