/*
 * Click listener for a FactoryInfoActivity button that calls the activity's notifyWatchSms. The
 * click becomes an AspectJ join point, clickAdvice takes the View from its arguments and applies
 * the 300 ms double-click filter, and only clicks that pass reach the stored activity.
 */
package cn.ixneto.appring.k2.ui.settings;

import android.view.View;

import cn.ixneto.appring.aspect.DoubleClickChecker;
import cn.ixneto.appring.aspect.ViewClickAspect;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.runtime.reflect.Factory;

/**
 * K2-SettingsClickListenerB FactoryInfoActivity 点击事件
 */
class SettingsClickListenerB implements View.OnClickListener {
    /**
     * Held for the listener's lifetime and used only to forward the click.
     */
    final FactoryInfoActivity activity;

    SettingsClickListenerB(FactoryInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        JoinPoint joinPoint = Factory.makeJP(joinPointCache, this, this, view);
        clickAdvice(this, view, joinPoint, ViewClickAspect.aspectOf(), (ProceedingJoinPoint) joinPoint);
    }

    /**
     * 忽略 300ms 内的重复点击
     */
    private static final void clickAdvice(SettingsClickListenerB listener, View view, JoinPoint joinPoint,
            ViewClickAspect aspect, ProceedingJoinPoint proceedingJoinPoint) {
        Object[] args = proceedingJoinPoint.getArgs();
        View clickedView = null;
        for (Object arg : args) {
            if (arg instanceof View) {
                clickedView = (View) arg;
                break;
            }
        }
        // A null view fails the instanceof test, which leaves clickedView null and ends the click
        // here.
        if (clickedView == null) {
            return;
        }
        // A click that DoubleClickChecker reports within 300 ms of the previous one is ignored, so
        // notifyWatchSms is not sent twice by a double tap.
        if (!DoubleClickChecker.isFastDoubleClick(clickedView, 300L)) {
            listener.executeJoinPoint(view);
        }
    }

    /**
     * The view argument is not read; every click that gets through sends the same call.
     */
    private void executeJoinPoint(View v){
        activity.notifyWatchSms();
    }

    /**
     * 执行AOP切面方法所需
     */
    private static JoinPoint.StaticPart joinPointCache = null;
    static {
        // Static initializers run in textual order, so this block must stay below the field's null
        // initializer, or the cache would be reset to null before use.
        initJoinPoints();
    }

    /**
     * 初始化 AspectJ 连接点
     */
    private static void initJoinPoints() {
        Factory factory = new Factory("FactoryInfoActivity.java", SettingsClickListenerB.class);
        // Built once per class and shared by every instance of this listener.
        joinPointCache = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "cn.ixneto.appring.k2.ui.settings.FactoryInfoActivity$2", "android.view.View", "v", "", "void"), 104);
    }
}
