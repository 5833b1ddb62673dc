/*
 * Opens the about screen from the left menu fragment, but only after a double-click check. The
 * join point static part is built once, when the class loads. Each onClick wraps the listener and
 * the clicked view in a new join point and passes it to guardClick. guardClick takes the first
 * View from that join point's arguments and asks DoubleClickChecker whether to run the click. If
 * the click may run, openAboutUs logs an analytics event and starts the activity.
 */
package cn.ixneto.appring.k2.ui.main;

import android.content.Intent;
import android.view.View;

import cn.ixneto.appring.aspect.DoubleClickChecker;
import cn.ixneto.appring.aspect.ViewClickAspect;
import cn.ixneto.appring.ui.activity.component.right.AboutusActivity;

import com.umeng.analytics.MobclickAgent;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.runtime.reflect.Factory;

class AboutUsClickListener implements View.OnClickListener {

    /**
     * Shared by all instances. It is null only until the static block runs, so it is always set
     * before any onClick can build a join point from it.
     */
    private static JoinPoint.StaticPart joinPoint = null;

    final LeftMenuFragment fragment;

    static {
        initJoinPoints();
    }

    AboutUsClickListener(LeftMenuFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * The modifier string, declaring type, parameter, name and number only describe the join
     * point. makeSJP does not look up or invoke that method, so editing them changes what the join
     * point reports, not what runs.
     */
    private static void initJoinPoints() {
        Factory factory = new Factory("LeftMenuFragment.java", AboutUsClickListener.class);
        joinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "cn.ixneto.appring.k2.ui.main.LeftMenuFragment$4", "android.view.View", "v", "", "void"), 216);
    }

    @Override
    public void onClick(View view) {
        // The clicked view becomes the join point's only argument, so getArgs in guardClick
        // returns a one-element array holding it.
        JoinPoint clickJoinPoint = Factory.makeJP(joinPoint, this, this, view);
        guardClick(this, view, clickJoinPoint, ViewClickAspect.aspectOf(), (ProceedingJoinPoint) clickJoinPoint);
    }

    // Runs the click only if the clicked view was not clicked within the last 300 ms
    private static final void guardClick(AboutUsClickListener listener, View view, JoinPoint joinPoint, ViewClickAspect viewClickAspect, ProceedingJoinPoint proceedingJoinPoint) {
        View clickedView;
        Object obj;
        // Scans the arguments in order and keeps the first View. With args [view], the loop stops
        // at i = 0. A null view fails instanceof, so the loop ends with clickedView null.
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
        // With no View argument there is nothing to check against, so the click is dropped rather
        // than run unguarded.
        if (clickedView == null) {
            return;
        }
        if (!DoubleClickChecker.isFastDoubleClick(clickedView, 300L)) {
            openAboutUs(listener, view, proceedingJoinPoint);
        }
    }

    private static final void openAboutUs(AboutUsClickListener listener, View view, JoinPoint joinPoint) {
        // The event is sent before the launch. The fragment's host activity is the context for
        // both the event and the Intent.
        MobclickAgent.onEvent(listener.fragment.getActivity(), "ClickVersionInfoFromRight");
        Intent intent = new Intent(listener.fragment.getActivity(), AboutusActivity.class);
        // Started through the fragment with no result expected, unlike the account manager entry.
        listener.fragment.startActivity(intent);
    }
}
