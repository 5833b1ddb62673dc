package cn.ixneto.appring.chat.adapter;

import android.view.View;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.runtime.reflect.Factory;

import cn.ixneto.appring.aspect.DoubleClickChecker;
import cn.ixneto.appring.aspect.ViewClickAspect;

/**
 * Delete button of a schedule row. Repeated clicks within 300 ms are ignored.
 */
class ForbiddenTimeDeleteListener implements View.OnClickListener {
    final ForbiddenTimeAdapter adapter;
    final int position;
    private static JoinPoint.StaticPart joinPoints;

    ForbiddenTimeDeleteListener(ForbiddenTimeAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    static {
        initJoinPoints();
    }

    // Static join point used by the click aspect woven into onClick
    private static void initJoinPoints() {
        Factory factory = new Factory("ForbiddenTimeAdapter.java", ForbiddenTimeDeleteListener.class);
        joinPoints = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "cn.ixneto.appring.k2.adapter.ForbiddenTimeAdapter$2", "android.view.View", "v", "", "void"), 68);
    }

    @Override
    public void onClick(View view) {
        JoinPoint joinPoint = Factory.makeJP(joinPoints, this, this, view);
        dispatchClick(this, view, joinPoint, ViewClickAspect.aspectOf(), (ProceedingJoinPoint)joinPoint);
    }

    /**
     * The click proceeds only if a View is among the join point arguments and it passes the 300 ms
     * repeat check.
     */
    private static final void dispatchClick(ForbiddenTimeDeleteListener listener, View v, JoinPoint joinPoint, ViewClickAspect aspect, ProceedingJoinPoint proceedingJoinPoint) {
        View target = null;
        Object[] args = proceedingJoinPoint.getArgs();
        for (Object arg : args) {
            if (arg instanceof View) {
                target = (View) arg;
                break;
            }
        }
        //防止暴力连击引发错误
        if (target == null) {
            return;
        }
        if (!DoubleClickChecker.isFastDoubleClick(target, 300L)) {
            removeItem(listener, v, proceedingJoinPoint);
        }
    }

    /**
     * position was fixed when the listener was built, so it must still index this row in beans.
     * The bean goes to onRemove before it leaves the list, and then the removal is announced at
     * that position and the rows below it are rebound so their positions stay current.
     */
    private static final void removeItem(ForbiddenTimeDeleteListener listener, View v, JoinPoint joinPoint) {
        listener.adapter.listener.onRemove(listener.adapter.beans.get(listener.position));
        listener.adapter.beans.remove(listener.position);
        listener.adapter.notifyItemRemoved(listener.position);
        listener.adapter.notifyItemRangeChanged(listener.position, listener.adapter.beans.size() - listener.position);
    }
}
