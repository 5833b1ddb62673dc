/*
 * Handles the back button on the book list toolbar through a click guard built on AspectJ types.
 * onClick wraps the click in a join point, and guardedClick takes the first View from that join
 * point's arguments and asks DoubleClickChecker whether the click is a fast repeat. Only when it
 * is not does finishActivity call the activity's handleBackAction. The join point's static part is
 * created once when the class loads and shared by every click.
 */
package cn.ixneto.appring.ui.activity.component.learn;

import android.view.View;

import cn.ixneto.appring.aspect.DoubleClickChecker;
import cn.ixneto.appring.aspect.ViewClickAspect;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.runtime.reflect.Factory;

class BackClickListener implements View.OnClickListener {
    /**
     * Shared by all instances and set by the static initializer before any onClick can use it.
     */
    private static JoinPoint.StaticPart clickJoinPoint = null;
    final LearnListActivity activity;

    BackClickListener(LearnListActivity activity) {
        this.activity = activity;
    }

    private static void initJoinPoints() {
        Factory factory = new Factory("LearnListActivity.java", BackClickListener.class);
        clickJoinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "cn.ixneto.appring.ui.activity.component.learn.LearnListActivity$2", "android.view.View", "v", "", "void"), 123);
    }

    static {
        BackClickListener.initJoinPoints();
    }

    @Override
    public void onClick(View view) {
        JoinPoint joint = Factory.makeJP(clickJoinPoint, this, this, view);
        BackClickListener.guardedClick(this, view, joint, ViewClickAspect.aspectOf(), (ProceedingJoinPoint) joint);
    }

    private static final void guardedClick(BackClickListener viewClick, View view, JoinPoint joinPoint, ViewClickAspect aspect, ProceedingJoinPoint pjp) {
        View checkView = null;
        // 查找View类型参数，如果没有则无法实现双击判断
        Object[] args = pjp.getArgs();
        for (Object obj : args) {
            if (obj instanceof View) {
                checkView = (View) obj;
                break;
            }
        }
        // The view from onClick is the only argument, so a null view fails the instanceof test and
        // the click is dropped here.
        if (checkView == null) {
            return;
        }
        if (!DoubleClickChecker.isFastDoubleClick(checkView, 300L)) {
            BackClickListener.finishActivity(viewClick, view, pjp);
        }
    }

    private static final void finishActivity(BackClickListener viewClick, View view, JoinPoint joinPoint) {
        viewClick.activity.handleBackAction();

    }
}
