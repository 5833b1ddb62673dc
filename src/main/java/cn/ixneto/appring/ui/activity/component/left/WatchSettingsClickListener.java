/*
 * Click listener for WatchSettingsActivity that opens the phone-number dialog while dropping fast
 * repeated clicks. onClick builds a join point from the static pointcut with v as its argument and
 * passes it to onClickAround. That method finds the View among the arguments, asks
 * DoubleClickChecker whether it repeats within 300 ms and, if not, calls performClick.
 */
package cn.ixneto.appring.ui.activity.component.left;

import android.view.View;

import cn.ixneto.appring.aspect.DoubleClickChecker;
import cn.ixneto.appring.aspect.ViewClickAspect;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.runtime.reflect.Factory;

class WatchSettingsClickListener implements View.OnClickListener {
    final WatchSettingsActivity activity;

    WatchSettingsClickListener(WatchSettingsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        JoinPoint joinPoint = Factory.makeJP(pointcut,this, this,v);
        onClickAround(this, v,joinPoint,ViewClickAspect.aspectOf(), (ProceedingJoinPoint) joinPoint);
    }

    /**
     * The view and join point are not used: every click that passes the check opens the same
     * dialog, whichever view it came from.
     */
    private static final void performClick(WatchSettingsClickListener mWatchSettingsClickListener,
                                           View v, JoinPoint joinPoint) {
        mWatchSettingsClickListener.activity.showModifyPhoneDialog();
    }

    /**
     * Describes onClick's signature for the join points; initPointcut builds it in the static
     * initializer, so it is set before the first click.
     */
    private static JoinPoint.StaticPart pointcut;
    private static void initPointcut(){
        Factory ajc = new Factory("WatchSettingsActivity.java",WatchSettingsClickListener.class);
        pointcut = ajc.makeSJP("method-execution",
                ajc.makeMethodSig("1",
                        "onClick",
                        "cn.ixneto.appring.ui.activity.component.left.WatchSettingsActivity$1",
                        "android.view.View",
                        "v",
                        "",
                        "void"),131);
    }

    static {
        initPointcut();
    }

    // Ignores a click that follows the previous one on the same view within 300 ms
    private static final void onClickAround(WatchSettingsClickListener mWatchSettingsClickListener, View v, JoinPoint joinPoint, ViewClickAspect viewClickAspect, ProceedingJoinPoint proceedingJoinPoint) {
        View view = null;
        // onClick puts v as the only argument, so the loop finds it; with no View among the
        // arguments the click is dropped.
        Object[] objects = proceedingJoinPoint.getArgs();
        for (Object object : objects) {
            if (object instanceof View){
                view = (View) object;
                break;
            }
        }
        if(view==null){
            return;
        }
        if(!DoubleClickChecker.isFastDoubleClick(view, 300L)){
            performClick(mWatchSettingsClickListener,v,proceedingJoinPoint);
        }
    }
}
