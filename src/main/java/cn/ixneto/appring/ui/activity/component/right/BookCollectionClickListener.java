/*
 * Click listener for BookCollectionActivity. Each click is wrapped in a join point describing
 * onClick of BookCollectionActivity$3. The click is dropped when there is no View argument or
 * DoubleClickChecker reports a repeat within 300 ms. Otherwise requestCollection calls the
 * activity's handleBackAction.
 */
package cn.ixneto.appring.ui.activity.component.right;

import android.view.View;

import cn.ixneto.appring.aspect.DoubleClickChecker;
import cn.ixneto.appring.aspect.ViewClickAspect;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.runtime.reflect.Factory;

class BookCollectionClickListener implements View.OnClickListener {
    /**
     * Built once in the static initializer and shared by every click on any instance.
     */
    private static JoinPoint.StaticPart joinPointSignature;

    final BookCollectionActivity activity;

    static {
        initJoinPointData();
    }

    BookCollectionClickListener(BookCollectionActivity activity) {
        this.activity = activity;
    }

    private static void initJoinPointData() {
        Factory joinPointFactory = new Factory("BookCollectionActivity.java",
                BookCollectionClickListener.class);
        joinPointSignature = joinPointFactory.makeSJP(
                "method-execution",
                joinPointFactory.makeMethodSig("1", "onClick",
                        "cn.ixneto.appring.ui.activity.component.right.BookCollectionActivity$3",
                        "android.view.View", "v", "", "void"), 120);
    }

    @Override
    public void onClick(View view) {
        // This listener is both this and target, and the view is the only argument that the
        // throttle scans for.
        JoinPoint joinPoint = Factory.makeJP(joinPointSignature, this, this, view);
        onClickWithThrottle(this, view, joinPoint, ViewClickAspect.aspectOf(),
                (ProceedingJoinPoint) joinPoint);
    }

    private static final void onClickWithThrottle(
            BookCollectionClickListener bookCollectionClickListener, View view,
            JoinPoint joinPoint,
            ViewClickAspect viewClickAspect, ProceedingJoinPoint proceedingJoinPoint) {
        Object[] param = proceedingJoinPoint.getArgs();
        int length = param.length;

        View clickedView = null;
        int index;
        Object arg;
        for (index = 0; index < length; ++index) {
            arg = param[index];
            if (arg instanceof View) {
                clickedView = (View) arg;
                break;
            }
        }

        // With no View argument there is nothing to check for a repeat, so the click is ignored.
        if (clickedView == null) {
            return;
        } else if (!DoubleClickChecker.isFastDoubleClick(clickedView, 300L)) {
            requestCollection(bookCollectionClickListener, view, proceedingJoinPoint);
        }
    }

    /**
     * Despite its name, this only calls the activity's back action; the view and join point are
     * passed in but not read.
     */
    private static final void requestCollection(
            BookCollectionClickListener bookCollectionClickListener, View view, JoinPoint joinPoint) {
        // 点击处理
        bookCollectionClickListener.activity.handleBackAction();
    }
}
