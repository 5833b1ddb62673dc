/*
 * Handles a click on the splash ad. onClick wraps the click in an AspectJ join point and hands it
 * to guardClick, which takes the first View argument and calls openAdPage unless the click was a
 * fast repeat. openAdPage opens WebViewActivity with the ad's title and URL and sharing turned on,
 * and starts it for a result.
 */
package cn.ixneto.appring.ui.activity.main;

import android.content.Intent;
import android.view.View;

import cn.ixneto.appring.aspect.DoubleClickChecker;
import cn.ixneto.appring.aspect.ViewClickAspect;
import cn.ixneto.appring.k2.entity.SplashAdBean;
import cn.ixneto.appring.ui.activity.component.right.WebViewActivity;
import org.aspectj.runtime.reflect.Factory;
import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;

class SplashAdClickListener2 implements View.OnClickListener {
    /**
     * Built once by the static initializer and shared by every instance; each click reuses it to
     * make its own join point.
     */
    private static JoinPoint.StaticPart staticPart = null;

    final SplashAdCallback adController;
    final SplashAdBean adBean;

    static {
        preClinit();
    }

    SplashAdClickListener2(SplashAdCallback adController, SplashAdBean adBean) {
        this.adController = adController;
        this.adBean = adBean;
    }

    private static void preClinit() {
        Factory factory = new Factory("SplashActivity.java", SplashAdClickListener2.class);
        // Records the onClick execution under the signature of SplashActivity$5$1, so anything
        // reading the join point sees that declaring type rather than this class.
        staticPart = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick",
                "cn.ixneto.appring.ui.activity.main.SplashActivity$5$1", "android.view.View", "v", "", "void"), 348);
    }

    @Override
    public void onClick(View v) {
        // v is the only argument, and it is the View that guardClick finds.
        JoinPoint joinPoint = Factory.makeJP(staticPart, this, this, v);
        guardClick(this, v, joinPoint, ViewClickAspect.aspectOf(), (ProceedingJoinPoint) joinPoint);
    }

    // Runs the click body only when the clicked view was not clicked within the last 300 ms
    private static final void guardClick(SplashAdClickListener2 listener, View v, JoinPoint joinPoint,
            ViewClickAspect aspect, ProceedingJoinPoint proceedingJoinPoint) {
        View clickedView = null;
        for (Object arg : proceedingJoinPoint.getArgs()) {
            if (arg instanceof View) {
                clickedView = (View) arg;
                break;
            }
        }
        if (clickedView == null) {
            return;
        }
        if (!DoubleClickChecker.isFastDoubleClick(clickedView, 300L)) {
            openAdPage(listener, v, proceedingJoinPoint);
        }
    }

    private static final void openAdPage(SplashAdClickListener2 listener, View v, JoinPoint joinPoint) {
        Intent intent = new Intent(listener.adController.activity, WebViewActivity.class);
        intent.putExtra("TITLE", listener.adBean.getTitle());
        intent.putExtra("URL_TO_OPEN", listener.adBean.getAdUrl());
        intent.putExtra("NEED_SHARE", true);
        // Cleared before the web page starts, so SplashTimeoutTask, which tests navigateOnResume,
        // does not send MSG_NAVIGATE while the ad is shown.
        listener.adController.activity.navigateOnResume = false;
        // REQUEST_CODE_AD is returned to this activity's onActivityResult.
        listener.adController.activity.startActivityForResult(intent, listener.adController.activity.REQUEST_CODE_AD);
    }
}
