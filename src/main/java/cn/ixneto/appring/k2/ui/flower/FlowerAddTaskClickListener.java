/*
 * Handles the back button on the add-task screen. onClick wraps the click in a join point made
 * from a static part that the static initializer builds once. debounceClick takes the first View
 * argument, returns if there is none, and asks DoubleClickChecker about a 300 ms repeat. Only then
 * does handleClick call the activity's handleBackAction.
 */
package cn.ixneto.appring.k2.ui.flower;

import android.view.View;

import cn.ixneto.appring.aspect.DoubleClickChecker;
import cn.ixneto.appring.aspect.ViewClickAspect;

import org.aspectj.runtime.reflect.Factory;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;

/**
 * 添加红花任务页面的返回按钮监听器
 */
class FlowerAddTaskClickListener implements View.OnClickListener {

    /**
     * Null until the static initializer runs initStaticParts; all later clicks share this value.
     */
    private static JoinPoint.StaticPart onClickStaticPart = null;

    final FlowerAddTaskActivity activity;

    static {
        initStaticParts();
    }

    FlowerAddTaskClickListener(FlowerAddTaskActivity activity){
        this.activity = activity;
    }

    private static void initStaticParts() {
        Factory factory = new Factory("FlowerAddTaskActivity.java", FlowerAddTaskClickListener.class);
        onClickStaticPart = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "onClick", "cn.ixneto.appring.k2.ui.flower.FlowerAddTaskActivity$1",
                        "android.view.View", "v", "", "void"), 64);
    }

    // Routes the click through the click aspect.
    @Override
    public void onClick(View v) {
        // v is the join point's single argument and is what debounceClick finds.
        JoinPoint joinPoint = Factory.makeJP(onClickStaticPart, this, this, v);
        debounceClick(this, v, joinPoint, ViewClickAspect.aspectOf(), (ProceedingJoinPoint) joinPoint);
    }

    // Runs the click only when it is not a repeat within 300 ms.
    private static final void debounceClick(FlowerAddTaskClickListener listener, View view, JoinPoint joinPoint,
            ViewClickAspect aspect, ProceedingJoinPoint proceedingJoinPoint) {
        View debounceView = null;
        for (Object arg : proceedingJoinPoint.getArgs()) {
            if (arg instanceof View) {
                debounceView = (View) arg;
                break;
            }
        }
        // A missing View drops the click with no back action.
        if (debounceView == null) {
            return;
        }
        // Taps on the same view closer than 300 ms apart run handleBackAction once.
        if (!DoubleClickChecker.isFastDoubleClick(debounceView, 300L)) {
            handleClick(listener, view, proceedingJoinPoint);
        }
    }

    private static final void handleClick(FlowerAddTaskClickListener listener, View v, JoinPoint join_point) {
        listener.activity.handleBackAction();
    }
}
