/*
 * Opens the flow edit dialog when the limit row is clicked, but drops clicks that follow the
 * previous one too quickly. Each click builds an AspectJ join point around its View argument and
 * passes it to debounceClick. debounceClick checks the view with DoubleClickChecker before
 * dispatchClick runs.
 */
package cn.ixneto.appring.k2.ui.settings;

import android.view.View;

import cn.ixneto.appring.aspect.DoubleClickChecker;
import cn.ixneto.appring.aspect.ViewClickAspect;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.runtime.reflect.Factory;

class FlowLimitLayoutClickListener implements View.OnClickListener{
    static {
        createJoinPoint();
    }
    final FlowLimitActivity activity;
    FlowLimitLayoutClickListener(FlowLimitActivity activity){
        this.activity = activity;
    }
    private static JoinPoint.StaticPart joinPointStaticPart;
    private static void createJoinPoint() {
        Factory fact = new Factory("FlowLimitActivity.java", FlowLimitLayoutClickListener.class);
        joinPointStaticPart = fact.makeSJP("method-execution",
        	fact.makeMethodSig("1", "onClick", "cn.ixneto.appring.k2.ui.settings.FlowLimitActivity$2", "android.view.View", "v", "", "void"), 95);
    }

    @Override
    public void onClick(View v) {
        // The listener is both this and the target, and the clicked view is the only argument.
        JoinPoint joinPoint = Factory.makeJP(joinPointStaticPart, this, this,v);
        debounceClick(this,v,joinPoint, ViewClickAspect.aspectOf(), (ProceedingJoinPoint) joinPoint);
    }
    private static final void debounceClick(FlowLimitLayoutClickListener that, View v,JoinPoint joinPoint, ViewClickAspect viewClickAspect, ProceedingJoinPoint joinPoint_ ){

        Object[] args = joinPoint_.getArgs();
        View view = null;
        // The first View among the join point's arguments is the one checked.
        for (Object obj : args) {
            if (obj instanceof View) {
                view = (View) obj;
                break;
            }
        }

        if (view == null) {
            // With no View argument the click is dropped.
            return;
        }

        if (DoubleClickChecker.isFastDoubleClick(view, 300L)) {
            //点击间隔时长太短，不执行
            return;
        }
        dispatchClick(that,v, joinPoint_);
    }
    private static final void dispatchClick(FlowLimitLayoutClickListener that, View v,JoinPoint joinPoint_ ){
                // Only here does the click reach the activity.
                that.activity.showFlowEditDialog();
    }



}
