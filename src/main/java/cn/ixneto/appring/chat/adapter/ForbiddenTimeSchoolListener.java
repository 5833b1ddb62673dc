/*
 * Opens the school-time editor when a schedule row in ForbiddenTimeAdapter is tapped. onClick
 * wraps the click in a join point. dispatchClick finds the View argument and ignores repeats
 * within 300 ms through DoubleClickChecker. openSchoolTime then starts SchoolTimeActivity for a
 * result, passing the row's schedule bean under the extra "schedule".
 */
package cn.ixneto.appring.chat.adapter;

import android.content.Intent;
import android.view.View;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.runtime.reflect.Factory;

import cn.ixneto.appring.aspect.DoubleClickChecker;
import cn.ixneto.appring.aspect.ViewClickAspect;
import cn.ixneto.appring.k2.ui.settings.SchoolTimeActivity;
import cn.ixneto.appring.k2.ui.settings.SchoolTimeListActivity;

class ForbiddenTimeSchoolListener implements View.OnClickListener {
    /**
     * The holder is kept instead of a fixed position so the bean is looked up by the row's
     * position at click time.
     */
    final ForbiddenTimeAdapter.ScheduleHolder holder;
    final ForbiddenTimeAdapter adapter;
    private static JoinPoint.StaticPart joinPoints;

    ForbiddenTimeSchoolListener(ForbiddenTimeAdapter.ScheduleHolder holder, ForbiddenTimeAdapter adapter) {
        this.holder = holder;
        this.adapter = adapter;
    }

    static {
        initJoinPoints();
    }

    // Static join point used by the click aspect woven into onClick
    private static void initJoinPoints() {
        Factory factory = new Factory("ForbiddenTimeAdapter.java", ForbiddenTimeSchoolListener.class);
        joinPoints = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "cn.ixneto.appring.k2.adapter.ForbiddenTimeAdapter$MsgHolder$1", "android.view.View", "v", "", "void"), 138);
    }

    @Override
    public void onClick(View view) {
        JoinPoint joinPoint = Factory.makeJP(joinPoints, this, this, view);
        dispatchClick(this, view, joinPoint, ViewClickAspect.aspectOf(), (ProceedingJoinPoint)joinPoint);
    }

    private static final void dispatchClick(ForbiddenTimeSchoolListener listener, View v, JoinPoint joinPoint, ViewClickAspect aspect, ProceedingJoinPoint proceedingJoinPoint) {
        // A click with no View among its arguments is dropped before the debounce check.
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
            openSchoolTime(listener, v, proceedingJoinPoint);
        }
    }

    /**
     * The adapter's context must be a SchoolTimeListActivity: the editor is started from it with
     * REQUEST_CODE, so the result returns to that activity.
     */
    private static final void openSchoolTime(ForbiddenTimeSchoolListener listener, View v, JoinPoint joinPoint) {
        Intent intent = new Intent(listener.holder.outer.context, SchoolTimeActivity.class);
        // getAdapterPosition is read at click time, not at bind time, so a row whose neighbours
        // above were deleted still passes its own bean.
        intent.putExtra("schedule", listener.holder.outer.beans.get(listener.holder.getAdapterPosition()));
        ((SchoolTimeListActivity) listener.holder.outer.context).startActivityForResult(intent, SchoolTimeListActivity.REQUEST_CODE);
    }
}
