/*
 * Forwards a tap on the message button of ChildInfoPageFragment to its ChildInfoActionListener as
 * onMsg with the fragment's page index. onClick builds an AspectJ join point around the tapped
 * view from a signature prepared once for the class. handleClick recovers the view and skips quick
 * repeat taps, and invokeListener makes the call.
 */
package cn.ixneto.appring.ui.fragment.avatar;

import android.view.View;

import cn.ixneto.appring.aspect.DoubleClickChecker;
import cn.ixneto.appring.aspect.ViewClickAspect;

import org.aspectj.runtime.reflect.Factory;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;

class ChildInfoMsgClickListener implements View.OnClickListener {
    /**
     * Source of the listener and the page index, both read fresh on every accepted tap.
     */
    final ChildInfoPageFragment fragment;

    ChildInfoMsgClickListener(ChildInfoPageFragment fragment) {
        this.fragment = fragment;
    }

    // Ignores the click when the same view was clicked again within 300 ms.
    private static final void handleClick(final ChildInfoMsgClickListener listener, View v, JoinPoint point, ViewClickAspect aspect, ProceedingJoinPoint joinPoint) {
        Object[] args = joinPoint.getArgs();
        View view = null;
        for (Object arg : args) {
            // Only the first View argument is kept; onClick supplies exactly one, the tapped
            // button.
            if (arg instanceof View) {
                view = (View) arg;
                break;
            }
        }
        if (view == null) {
            return;
        }
        boolean fastDoubleClick = DoubleClickChecker.isFastDoubleClick(view, 300L);
        if (!fastDoubleClick) {
            invokeListener(listener, v, joinPoint);
        }
    }

    private static final void invokeListener(ChildInfoMsgClickListener listener, View v, JoinPoint joinPoint) {


        if (listener.fragment.listener != null) {
            // The button may read as monitor or as send message depending on the child's role
            // type, but a tap always reaches onMsg.
            listener.fragment.listener.onMsg(listener.fragment.mIndex);
        }

    }

    @Override
    public void onClick(View v) {
        JoinPoint joinPoint = Factory.makeJP(signature, this, this, v);
        handleClick(this, v, joinPoint, ViewClickAspect.aspectOf(), (ProceedingJoinPoint) joinPoint);
    }

    /**
     * Declared before the static block so that its null initializer runs first and initSignature's
     * assignment is the one that remains.
     */
    private static JoinPoint.StaticPart signature = null;

    static {
        initSignature();
    }

    private static void initSignature() {
        Factory factory;
        signature = (factory = new Factory("ChildInfoPageFragment.java", ChildInfoMsgClickListener.class))
                .makeSJP("method-execution",
                        factory.makeMethodSig("1",
                                "onClick",
                                "cn.ixneto.appring.ui.fragment.avatar.ChildInfoPageFragment$2",
                                "android.view.View",
                                "v",
                                "",
                                "void"),
                        131
                );
    }
}
