/*
 * Opens the account manager screen from the left menu fragment, after a double-click check. A
 * class-wide join point static part is made once, in the static initializer. Each click builds a
 * per-call join point carrying the clicked view and hands it to guardClick. guardClick finds the
 * first View argument and drops the click if there is none or if DoubleClickChecker rejects it.
 * Otherwise openAccountManager records an analytics event and starts the activity for a result.
 */
package cn.ixneto.appring.k2.ui.main;

import android.content.Intent;
import android.view.View;

import cn.ixneto.appring.aspect.DoubleClickChecker;
import cn.ixneto.appring.aspect.ViewClickAspect;
import cn.ixneto.appring.ui.activity.component.right.AccountManagerActivity;

import com.umeng.analytics.MobclickAgent;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.runtime.reflect.Factory;

class AccountManagerClickListener implements View.OnClickListener {

    /**
     * Set by the static block before any instance exists, then reused by every click to create
     * that click's join point.
     */
    private static JoinPoint.StaticPart joinPoint = null;

    final LeftMenuFragment fragment;

    static {
        initJoinPoints();
    }

    AccountManagerClickListener(LeftMenuFragment fragment) {
        this.fragment = fragment;
    }

    private static void initJoinPoints() {
        Factory accountManagerClickListener = new Factory("LeftMenuFragment.java", AccountManagerClickListener.class);
        // These arguments only describe the join point. No method is resolved or called from them.
        joinPoint = accountManagerClickListener.makeSJP("method-execution", accountManagerClickListener.makeMethodSig("1", "onClick", "cn.ixneto.appring.k2.ui.main.LeftMenuFragment$5", "android.view.View", "v", "", "void"), 223);
    }

    @Override
    public void onClick(View view) {
        // The view is stored as the single argument, so guardClick finds it at index 0 when it is
        // non-null.
        JoinPoint clickJoinPoint = Factory.makeJP(joinPoint, this, this, view);
        guardClick(this, view, clickJoinPoint, ViewClickAspect.aspectOf(), (ProceedingJoinPoint) clickJoinPoint);
    }

    // Runs the click only if the clicked view was not clicked within the last 300 ms
    private static final void guardClick(AccountManagerClickListener listener, View view, JoinPoint joinPoint, ViewClickAspect viewClickAspect, ProceedingJoinPoint proceedingJoinPoint) {
        View clickedView;
        Object obj;
        // The loop leaves clickedView null when the array is empty or holds no View, and a null
        // view counts as no View. Both cases end at the early return below.
        Object[] objects = proceedingJoinPoint.getArgs();
        int length = objects.length;
        int i = 0;
        while (true) {
            if (i < length) {
                obj = objects[i];
                if (obj instanceof View) {
                    clickedView = (View) obj;
                    break;
                }
                i++;
            } else {
                clickedView = null;
                break;
            }
        }
        if (clickedView == null) {
            return;
        }
        // Only a click that DoubleClickChecker lets through reaches openAccountManager. A rejected
        // click has no effect at all.
        if (!DoubleClickChecker.isFastDoubleClick(clickedView, 300L)) {
            openAccountManager(listener, view, proceedingJoinPoint);
        }
    }

    private static final void openAccountManager(AccountManagerClickListener listener, View view, JoinPoint joinPoint) {
        // Logged first, using the host activity as context.
        MobclickAgent.onEvent(listener.fragment.getActivity(), "ClickAccountManagerFromRight");
        Intent intent_account_manager = new Intent(listener.fragment.getActivity(), AccountManagerActivity.class);
        // Started from the fragment with request code 0, so the result comes back to the
        // fragment's onActivityResult, not only to its activity.
        listener.fragment.startActivityForResult(intent_account_manager, 0);
    }
}
