/*
 * Opens LearnListActivity from the enter button of LearnManagerActivity, with the same repeat-tap
 * guard as the toolbar listeners. A join point built from the shared static part carries the
 * clicked view, and guardedClick checks it with DoubleClickChecker. openLearnList starts the list
 * screen only for a click that is not reported as a fast repeat.
 */
package cn.ixneto.appring.ui.activity.component.learn;

import android.content.Intent;
import android.view.View;

import cn.ixneto.appring.aspect.DoubleClickChecker;
import cn.ixneto.appring.aspect.ViewClickAspect;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.runtime.reflect.Factory;

class EnterLearnClickListener implements View.OnClickListener {
    /**
     * Created in the static initializer, so it is ready before the first click.
     */
    private static JoinPoint.StaticPart clickJoinPoint = null;
    final LearnManagerActivity activity;

    EnterLearnClickListener(LearnManagerActivity activity) {
        this.activity = activity;
    }

    private static void initJoinPoints() {
        Factory factory = new Factory("LearnManagerActivity.java", EnterLearnClickListener.class);
        clickJoinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "cn.ixneto.appring.ui.activity.component.learn.LearnManagerActivity$3", "android.view.View", "v", "", "void"), 92);
    }

    static {
        EnterLearnClickListener.initJoinPoints();
    }

    @Override
    public void onClick(View view) {
        JoinPoint joint = Factory.makeJP(clickJoinPoint, this, this, view);
        EnterLearnClickListener.guardedClick(this, view, joint, ViewClickAspect.aspectOf(), (ProceedingJoinPoint) joint);
    }

    private static final void guardedClick(EnterLearnClickListener viewClick, View view, JoinPoint joinPoint, ViewClickAspect aspect, ProceedingJoinPoint pjp) {
        View checkView = null;
        // 查找View类型参数，如果没有则无法实现双击判断
        Object[] args = pjp.getArgs();
        for (Object obj : args) {
            if (obj instanceof View) {
                checkView = (View) obj;
                break;
            }
        }
        // A click whose arguments hold no View, such as a null view passed to onClick, does
        // nothing.
        if (checkView == null) {
            return;
        }
        if (!DoubleClickChecker.isFastDoubleClick(checkView, 300L)) {
            EnterLearnClickListener.openLearnList(viewClick, view, pjp);
        }
    }

    private static final void openLearnList(EnterLearnClickListener viewClick, View view, JoinPoint joinPoint) {
        // LearnListActivity reads the access token from preferences as soon as it starts. If the
        // token request from LearnManagerActivity has not yet returned, the list request uses
        // whatever was stored before.
        Intent intent = new Intent(viewClick.activity, LearnListActivity.class);
        viewClick.activity.startActivity(intent);

    }
}
