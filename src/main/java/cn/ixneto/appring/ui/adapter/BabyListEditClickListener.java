/*
 * Click handler for the edit control of a baby list row that passes the row's position to the
 * adapter's onAction. onClick builds an AspectJ join point from a static part prepared once per
 * class, with v as its only argument. onClickAround then finds that view among the join point's
 * arguments. Only a click that DoubleClickChecker lets through reaches dispatchClick.
 */
package cn.ixneto.appring.ui.adapter;

import android.view.View;

import cn.ixneto.appring.aspect.DoubleClickChecker;
import cn.ixneto.appring.aspect.ViewClickAspect;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.runtime.reflect.Factory;

class BabyListEditClickListener implements View.OnClickListener {

    private static JoinPoint.StaticPart onClickStaticPart = null;

    final BabyListAdapter listAdapter;

    /**
     * Captured at construction, so onAction receives the index the row had when it was bound.
     */
    final int position;

    static {
        initStaticParts();
    }

    BabyListEditClickListener(BabyListAdapter listAdapter, int position){
        this.listAdapter=listAdapter;
        this.position=position;
    }

    private static void initStaticParts(){
        Factory factory = new Factory("BabyListAdapter.java", BabyListEditClickListener.class);
        onClickStaticPart = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "onClick", "cn.ixneto.appring.ui.adapter.BabyListAdapter$2",
                        "android.view.View", "v", "", "void"), 124);
    }

    @Override
    public void onClick(View v) {
        JoinPoint joinPoint = Factory.makeJP(onClickStaticPart, this, this, v);
        // When v is null, no argument is a View, and onClickAround returns without calling
        // onAction.
        onClickAround(this, v, joinPoint, ViewClickAspect.aspectOf(), (ProceedingJoinPoint) joinPoint);
    }

    // Runs the click body only when the clicked view passes the double-click check
    private static final void onClickAround(BabyListEditClickListener listener, View v, JoinPoint joinPoint,
                                            ViewClickAspect aspect, ProceedingJoinPoint proceedingJoinPoint){
        Object[] args = proceedingJoinPoint.getArgs();
        int length = args.length;
        int index = 0;
        View clickedView;
        while (true) {
            if (index >= length) {
                clickedView = null;
                break;
            }
            Object arg = args[index];
            if (arg instanceof View) {
                clickedView = (View) arg;
                break;
            }
            index++;
        }
        if (clickedView == null) {
            return;
        }
        if (!DoubleClickChecker.isDoubleClick(clickedView, 300L)) {
            dispatchClick(listener, v, proceedingJoinPoint);
        }
    }

    private static final void dispatchClick(BabyListEditClickListener listener, View v, JoinPoint joinPoint) {
        // Unlike some row listeners, this one does not check the adapter's listener for null and
        // always forwards to the adapter.
        listener.listAdapter.onAction(listener.position);
    }
}
