/*
 * Click listener for the clear button in VerifyFriendActivity's toolbar. Each click is wrapped in
 * an AspectJ join point built from a static part that is prepared once when the class loads.
 * onClick builds that join point, onClickAdvice finds the clicked View among its arguments and
 * filters rapid repeats, and clearFriendLogs then asks the activity to send its delete request.
 * The activity reference is the only per-instance state.
 */
package cn.ixneto.appring.k2.ui.notificationCenter;

import android.view.View;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.runtime.reflect.Factory;
import cn.ixneto.appring.aspect.DoubleClickChecker;
import cn.ixneto.appring.aspect.ViewClickAspect;

class ClearClickListener implements View.OnClickListener {

    /**
     * Static part shared by every instance; the static initializer sets it, and onClick needs it
     * to be non-null before it can build a join point.
     */
    private static JoinPoint.StaticPart joinPoint = null;
    private final VerifyFriendActivity activity;

    ClearClickListener(final VerifyFriendActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        JoinPoint point = Factory.makeJP(joinPoint, this, this, v);
        onClickAdvice(this, v, point, ViewClickAspect.aspectOf(), (ProceedingJoinPoint) point);
    }

    private static void initJoinPoint() {
        Factory factory = new Factory("VerifyFriendActivity.java", ClearClickListener.class);
        joinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "cn.ixneto.appring.k2.ui.notificationCenter.VerifyFriendActivity$2", "android.view.View", "v", "", "void"), 79);
    }

    static {
        initJoinPoint();
    }

    private static final void onClickAdvice(ClearClickListener clearClickListener, View v, JoinPoint joinPoint,
            ViewClickAspect aspect, ProceedingJoinPoint proceedingJoinPoint) {
        View clickedView = null;
        for (Object arg : proceedingJoinPoint.getArgs()) {
            if (arg instanceof View) {
                clickedView = (View) arg;
                break;
            }
        }
        if (clickedView == null) {
            return;
        }
        // Ignore a repeated click on the same view within 300 ms
        if (!DoubleClickChecker.isFastDoubleClick(clickedView, 300L)) {
            clearFriendLogs(clearClickListener, v, proceedingJoinPoint);
        }
    }

    private static final void clearFriendLogs(ClearClickListener clearClickListener, View v, JoinPoint joinPoint) {
        // This only sends the delete request; ClearResponseListener empties the local list, and
        // only after a successful reply.
        clearClickListener.activity.deleteFriendLogs();
    }
}
