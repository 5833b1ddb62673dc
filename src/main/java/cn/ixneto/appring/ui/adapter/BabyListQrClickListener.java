/*
 * Click handler for the QR control of a baby list row that opens BabyQRCodeActivity for that row's
 * item. onClick builds an AspectJ join point from a static part prepared once per class.
 * onClickAround takes the clicked view from the join point's arguments and applies the
 * double-click check. openQrCode then builds and starts the intent.
 */
package cn.ixneto.appring.ui.adapter;

import android.content.Intent;
import android.view.View;

import cn.ixneto.appring.aspect.DoubleClickChecker;
import cn.ixneto.appring.aspect.ViewClickAspect;
import cn.ixneto.appring.ui.activity.component.right.BabyQRCodeActivity;

import java.io.Serializable;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.runtime.reflect.Factory;

class BabyListQrClickListener implements View.OnClickListener {

    private static JoinPoint.StaticPart onClickStaticPart = null;

    final BabyListAdapter listAdapter;

    /**
     * Row index captured when the listener is built. openQrCode reads the adapter's item at this
     * index only when the click arrives.
     */
    final int position;

    static {
        initStaticParts();
    }

    BabyListQrClickListener(BabyListAdapter listAdapter, int position){
        this.listAdapter=listAdapter;
        this.position=position;
    }

    private static void initStaticParts(){
        Factory factory = new Factory("BabyListAdapter.java", BabyListQrClickListener.class);
        onClickStaticPart = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "onClick", "cn.ixneto.appring.ui.adapter.BabyListAdapter$5",
                        "android.view.View", "v", "", "void"), 158);
    }

    @Override
    public void onClick(View v) {
        JoinPoint joinPoint = Factory.makeJP(onClickStaticPart, this, this, v);
        // v is the join point's only argument, so a null v leaves no View to find and the click is
        // ignored.
        onClickAround(this, v, joinPoint, ViewClickAspect.aspectOf(), (ProceedingJoinPoint) joinPoint);
    }

    // Runs the click body only when the clicked view passes the double-click check
    private static final void onClickAround(BabyListQrClickListener listener, View v, JoinPoint joinPoint,
                                            ViewClickAspect aspect, ProceedingJoinPoint proceedingJoinPoint){
        Object[] args = proceedingJoinPoint.getArgs();
        int length = args.length;
        int index = 0;
        View clickedView;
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
            openQrCode(listener, v, proceedingJoinPoint);
        }
    }

    private static final void openQrCode(BabyListQrClickListener listener, View v, JoinPoint joinPoint) {
        // The adapter's context both builds and starts the intent. The extra key comes from the
        // activity's companion, so sender and receiver use the same key.
        Intent qrIntent = new Intent(listener.listAdapter.context, BabyQRCodeActivity.class);
        qrIntent.putExtra(BabyQRCodeActivity.Companion.getChildInfoKey(),
                (Serializable) listener.listAdapter.items.get(listener.position));
        listener.listAdapter.context.startActivity(qrIntent);
    }
}
