/*
 * Handles taps on BaseActivity's action-bar back image and drops rapid repeat taps before calling
 * goBack. When the class loads, it builds one static AspectJ join-point description of onClick.
 * Each click wraps the view in a join point. dispatchClick takes the first View among the join
 * point's arguments and asks DoubleClickChecker whether the tap is a fast repeat, passing 300 as
 * the interval. goBack runs only when the checker says it is not.
 */
package cn.ixneto.appring.k2.ui;

import android.view.View;

import cn.ixneto.appring.aspect.DoubleClickChecker;
import cn.ixneto.appring.aspect.ViewClickAspect;
import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.runtime.reflect.Factory;

class BaseBackClickListener implements View.OnClickListener {
    final BaseActivity activity;
    BaseBackClickListener(BaseActivity activity) {
        this.activity = activity;
    }
    private static void ajc$preClinit() {
        Factory factory = new Factory("BaseActivity.java", BaseBackClickListener.class);
        clickJoinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "cn.ixneto.appring.k2.ui.BaseActivity$1", "android.view.View", "v", "", "void"), 71);
    }

    static {
        ajc$preClinit();
    }

    @Override
    public void onClick(View view) {
        JoinPoint joinPoint = Factory.makeJP(clickJoinPoint, this, this, view);
        dispatchClick(this, view, joinPoint, ViewClickAspect.aspectOf(), (ProceedingJoinPoint) joinPoint);
    }

    // 过滤快速重复点击
    private static final void dispatchClick(BaseBackClickListener target, View view, JoinPoint joinPoint, ViewClickAspect viewClickAspect, ProceedingJoinPoint pjp) {
        View realView;
        Object[] objArr = pjp.getArgs();
        int length = objArr.length;
        int i = 0;
        while (true) {
            if (i >= length) {
                realView = null;
                break;
            }
            Object obj = objArr[i];
            if (obj instanceof View) {
                realView = (View) obj;
                break;
            }
            i++;
        }
        // A null view fails the instanceof test, so such a click returns without going back.
        if (realView == null) {
            return;
        }
        if (!DoubleClickChecker.isFastDoubleClick(realView, 300L)) {
            invokeBack(target, view, pjp);
        }
    }

    /**
     * Only the activity reference is used, so every accepted tap ends in BaseActivity.goBack.
     */
    private static final void invokeBack(BaseBackClickListener target, View v, JoinPoint joinPoint) {
        target.activity.goBack();
    }

    private static JoinPoint.StaticPart clickJoinPoint;

}
