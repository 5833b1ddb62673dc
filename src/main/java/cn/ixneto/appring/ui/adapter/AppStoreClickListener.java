/*
 * Click handler for one app-store row. After a double-click guard, it hands the row's AppStoreBean
 * to the adapter's listener. onClick wraps each click in an AspectJ join point built from a static
 * part that is prepared once per class. onClickAround takes the clicked view from that join point
 * and asks DoubleClickChecker whether to let the click through. dispatchClick delivers the bean
 * only when the click passes.
 */
package cn.ixneto.appring.ui.adapter;

import android.view.View;

import cn.ixneto.appring.aspect.DoubleClickChecker;
import cn.ixneto.appring.aspect.ViewClickAspect;
import cn.ixneto.appring.data.bean.AppStoreBean;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.runtime.reflect.Factory;

class AppStoreClickListener implements View.OnClickListener {

    /**
     * Shared by all instances and set by the static initializer before any onClick can pass it to
     * Factory.makeJP.
     */
    private static JoinPoint.StaticPart onClickStaticPart = null;

    final AppStoreBean bean;

    final WatchAppStoreAdapter adapter;

    static {
        initStaticParts();
    }

    AppStoreClickListener(WatchAppStoreAdapter adapter, AppStoreBean bean){
        this.adapter=adapter;
        this.bean=bean;
    }

    private static void initStaticParts(){
        Factory factory = new Factory("WatchAppStoreAdapter.java", AppStoreClickListener.class);
        onClickStaticPart = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "onClick", "cn.ixneto.appring.ui.adapter.WatchAppStoreAdapter$1",
                        "android.view.View", "v", "", "void"), 92);
    }

    @Override
    public void onClick(View v) {
        // This listener is passed as both this and target, and v is the only argument, so the scan
        // in onClickAround finds v.
        JoinPoint joinPoint = Factory.makeJP(onClickStaticPart, this, this, v);
        onClickAround(this, v, joinPoint, ViewClickAspect.aspectOf(), (ProceedingJoinPoint) joinPoint);
    }

    // Runs the click body only when the clicked view passes the double-click check
    private static final void onClickAround(AppStoreClickListener listener, View v, JoinPoint joinPoint,
                                            ViewClickAspect aspect, ProceedingJoinPoint proceedingJoinPoint){
        Object[] args = proceedingJoinPoint.getArgs();
        int length = args.length;
        int index = 0;
        View clickedView;
        // Takes the first View argument. A null v fails instanceof, so clickedView ends null and
        // the click is dropped.
        while (true) {
            if (index >= length) {
                clickedView = null;
                break;
            }
            Object arg = args[index];
            if (arg instanceof View) {
                clickedView = (View) arg;
                break;
            }
            index++;
        }
        if (clickedView == null) {
            return;
        }
        if (!DoubleClickChecker.isDoubleClick(clickedView, 300L)) {
            dispatchClick(listener, v, proceedingJoinPoint);
        }
    }

    private static final void dispatchClick(AppStoreClickListener listener, View v, JoinPoint joinPoint){
        // The adapter's listener is read at click time, so a listener set after the row was bound
        // still gets the bean. With none set, the click does nothing.
        if (listener.adapter.listener != null) {
            listener.adapter.listener.onAppClick(listener.bean);
        }
    }
}
