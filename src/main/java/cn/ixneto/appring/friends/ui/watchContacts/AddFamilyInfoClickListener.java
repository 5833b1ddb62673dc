/*
 * Responds to a tap by logging a ClickAddFamilayInfo analytics event and starting one of two
 * add-family requests on AddFamilyActivity. onClick builds a join point from the shared static
 * part with this listener and the view as its argument. onClickAround extracts the first View
 * argument and drops the tap when none is found. It forwards to onAddInfoClicked only if
 * DoubleClickChecker does not count the tap as a repeat inside 300 ms.
 */
package cn.ixneto.appring.friends.ui.watchContacts;

import android.view.View;

import com.umeng.analytics.MobclickAgent;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.runtime.reflect.Factory;

import cn.ixneto.appring.aspect.DoubleClickChecker;
import cn.ixneto.appring.aspect.ViewClickAspect;
import cn.ixneto.appring.debug.WatchVersionUtils;

class AddFamilyInfoClickListener implements View.OnClickListener {
    /**
     * Created once in the static block before any instance exists; every onClick reuses it to
     * build its join point.
     */
    private static JoinPoint.StaticPart onClickStaticPart = null;
    final AddFamilyActivity activity;

    static {
        initStaticPart();
    }

    AddFamilyInfoClickListener(AddFamilyActivity activity) {
        this.activity = activity;
    }

    private static void initStaticPart() {
        Factory factory = new Factory("AddFamilyActivity.java", AddFamilyInfoClickListener.class);
        onClickStaticPart = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "onClick", "cn.ixneto.appring.k2.ui.watchContacts.AddFamilyActivity$4", "android.view.View",
                        "v", "", "void"), 141);
    }

    @Override
    public void onClick(View v) {
        JoinPoint joinPoint = Factory.makeJP(onClickStaticPart, this, this, v);
        onClickAround(this, v, joinPoint, ViewClickAspect.aspectOf(), (ProceedingJoinPoint) joinPoint);
    }

    // Runs the click body unless the clicked view was tapped again within 300 ms
    private static final void onClickAround(AddFamilyInfoClickListener listener, View v, JoinPoint joinPoint,
            ViewClickAspect aspect, ProceedingJoinPoint proceedingJoinPoint) {
        Object[] args = proceedingJoinPoint.getArgs();
        View clickedView = null;
        // If v is null, no argument passes the instanceof test, so clickedView stays null and the
        // click is ignored.
        for (Object arg : args) {
            if (arg instanceof View) {
                clickedView = (View) arg;
                break;
            }
        }
        if (clickedView == null) {
            return;
        }
        if (!DoubleClickChecker.isFastDoubleClick(clickedView, 300L)) {
            onAddInfoClicked(listener, v, proceedingJoinPoint);
        }
    }

    private static final void onAddInfoClicked(AddFamilyInfoClickListener listener, View v, JoinPoint joinPoint) {
        MobclickAgent.onEvent(listener.activity, "ClickAddFamilayInfo");

          // WatchVersionUtils picks the path: addFamilyNumSm when the feature is disabled,
          // addFamilyNumV2 otherwise. The analytics event is sent in both cases.
          if(WatchVersionUtils.isFeatureDisabled()) {
              listener.activity.addFamilyNumSm();
          } else {
              listener.activity.addFamilyNumV2();
        }
    }
}
