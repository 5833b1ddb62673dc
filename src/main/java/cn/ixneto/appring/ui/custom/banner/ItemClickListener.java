/*
 * Reports a tap on one banner page to the outer BannerView's listener, after dropping rapid
 * repeats. onClick wraps the call in a JoinPoint built from a static part that is set up once when
 * the class loads. onClickAspect takes the clicked View from that join point's arguments and asks
 * DoubleClickChecker about it. Only a click that passes goes to dispatchItemClick, which forwards
 * the page's item if a listener is set.
 */
package cn.ixneto.appring.ui.custom.banner;

import android.view.View;

import cn.ixneto.appring.aspect.DoubleClickChecker;
import cn.ixneto.appring.aspect.ViewClickAspect;
import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.runtime.reflect.Factory;

class ItemClickListener implements View.OnClickListener{

    /**
     * Shared by every instance and filled once by the static initializer.
     */
    private static JoinPoint.StaticPart joinPoint = null;

    static {
        initJoinPoint();
    }

    final BannerView.MyViewPagerAdapter adapter;
    final BannerView.BannerItem item;

    ItemClickListener(BannerView.MyViewPagerAdapter adapter, BannerView.BannerItem item) {
        this.adapter = adapter;
        this.item = item;

    }

    @Override
    public void onClick(View v) {
        JoinPoint clickJoinPoint = Factory.makeJP(joinPoint, this, this, v);
        // The same join point is passed twice; the ProceedingJoinPoint cast is what lets
        // onClickAspect read the arguments.
        onClickAspect(this, v, clickJoinPoint, ViewClickAspect.aspectOf(), (ProceedingJoinPoint) clickJoinPoint);
    }


    private static void initJoinPoint() {
        Factory factory = new Factory("BannerView.java", ItemClickListener.class);
        joinPoint = factory.makeSJP(JoinPoint.METHOD_EXECUTION, factory.makeMethodSig("1", "onClick", "cn.ixneto.appring.ui.custom.banner.BannerView$MyViewPagerAdapter$1", "android.view.View", "v", "", "void"), 227);
    }

    private static final void dispatchItemClick(ItemClickListener clickListener, View view, JoinPoint joinPoint) {
        // Without a listener the click does nothing.
        if (clickListener.adapter.bannerView.itemClickListener != null) {
            clickListener.adapter.bannerView.itemClickListener.onItemClick(clickListener.item);
        }
    }

    // Drops a click that follows the previous one on the same view within 300 ms
    private static final void onClickAspect(ItemClickListener clickListener, View view, JoinPoint joinPoint, ViewClickAspect aspect, ProceedingJoinPoint proceedingJoinPoint) {
        Object[] args = proceedingJoinPoint.getArgs();
        View clickView = null;
        // Takes the first View argument, which here is v from onClick.
        for (Object object : args) {
            if (object instanceof View) {
                clickView = (View) object;
                break;
            }
        }

        if (null == clickView) return;

        long intervalTime = 300;

        if (!DoubleClickChecker.isFastDoubleClick(clickView, intervalTime)) {
            dispatchItemClick(clickListener, view, proceedingJoinPoint);
        }

    }
}
