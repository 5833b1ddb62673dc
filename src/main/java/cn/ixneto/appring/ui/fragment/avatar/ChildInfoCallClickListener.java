/*
 * Forwards a tap on the call button of ChildInfoPageFragment to its ChildInfoActionListener as
 * onCall, passing the fragment's page index. onClick wraps the tapped view in an AspectJ join
 * point built from a class-wide signature. handleClick takes the first View argument back out and
 * drops taps that DoubleClickChecker reports as quick repeats. invokeListener then reads the
 * fragment's listener and index as they are at that moment.
 */
package cn.ixneto.appring.ui.fragment.avatar;

import android.view.View;

import cn.ixneto.appring.aspect.DoubleClickChecker;
import cn.ixneto.appring.aspect.ViewClickAspect;

import org.aspectj.runtime.reflect.Factory;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;

class ChildInfoCallClickListener implements View.OnClickListener {
    /**
     * The listener and mIndex are read from this fragment on each click, so values set after this
     * object was attached still apply.
     */
    final ChildInfoPageFragment fragment;

    ChildInfoCallClickListener(ChildInfoPageFragment fragment) {
        this.fragment = fragment;
    }

    // Ignores the click when the same view was clicked again within 300 ms.
    private static final void handleClick(final ChildInfoCallClickListener listener,
                                          View v,
                                          JoinPoint point,
                                          ViewClickAspect aspect,
                                          ProceedingJoinPoint joinPoint) {
        Object[] args = joinPoint.getArgs();
        View view = null;
        for (Object arg : args) {
            if (arg instanceof View) {
                view = (View) arg;
                break;
            }
        }
        // With no View among the arguments there is nothing to check, so the click is dropped.
        if (view == null) {
            return;
        }
        boolean fastDoubleClick = DoubleClickChecker.isFastDoubleClick(view, 300L);
        if (!fastDoubleClick) {
            invokeListener(listener, v, joinPoint);
        }
    }

    private static final void invokeListener(ChildInfoCallClickListener listener, View v, JoinPoint joinPoint) {

        // A fragment with no listener, neither from setListener nor from the parent or activity
        // fallback, ignores the tap.
        if (listener.fragment.listener != null) {
            listener.fragment.listener.onCall(listener.fragment.mIndex);
        }

    }

    @Override
    public void onClick(View v) {
        JoinPoint joinPoint = Factory.makeJP(signature, this, this, v);
        // The same join point is passed both as a JoinPoint and as a ProceedingJoinPoint;
        // handleClick reads only the latter's arguments.
        handleClick(this, v, joinPoint, ViewClickAspect.aspectOf(), (ProceedingJoinPoint) joinPoint);
    }

    /**
     * Must stay above the static block: static initializers run in textual order, so this null
     * would otherwise overwrite the signature.
     */
    private static JoinPoint.StaticPart signature = null;

    static {
        initSignature();
    }

    private static void initSignature() {
        Factory factory;
        signature = (factory = new Factory("ChildInfoPageFragment.java", ChildInfoCallClickListener.class))
                .makeSJP("method-execution",
                        factory.makeMethodSig("1",
                                "onClick",
                                "cn.ixneto.appring.ui.fragment.avatar.ChildInfoPageFragment$1",
                                "android.view.View",
                                "v",
                                "",
                                "void"),
                        122
                );
    }
}
