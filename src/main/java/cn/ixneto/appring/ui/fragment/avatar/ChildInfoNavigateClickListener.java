/*
 * Forwards a tap on the navigate button of ChildInfoPageFragment to its ChildInfoActionListener as
 * onNavigate, passing the fragment's page index. onClick creates an AspectJ join point holding the
 * tapped view, using a signature built once when the class loads. handleClick extracts that view
 * and ignores rapid repeat taps, and invokeListener calls the fragment's listener.
 */
package cn.ixneto.appring.ui.fragment.avatar;

import android.view.View;

import cn.ixneto.appring.aspect.DoubleClickChecker;
import cn.ixneto.appring.aspect.ViewClickAspect;

import org.aspectj.runtime.reflect.Factory;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;

class ChildInfoNavigateClickListener implements View.OnClickListener {
    /**
     * Read at click time, so a listener set on the fragment after this object was created is still
     * used.
     */
    final ChildInfoPageFragment fragment;

    ChildInfoNavigateClickListener(ChildInfoPageFragment fragment) {
        this.fragment = fragment;
    }

    // Ignores the click when the same view was clicked again within 300 ms.
    private static final void handleClick(final ChildInfoNavigateClickListener listener, View v, JoinPoint point, ViewClickAspect aspect, ProceedingJoinPoint joinPoint) {
        Object[] args = joinPoint.getArgs();
        View view = null;
        for (Object arg : args) {
            if (arg instanceof View) {
                view = (View) arg;
                break;
            }
        }
        // No View argument means no view to check for repeats, so nothing is forwarded.
        if (view == null) {
            return;
        }
        boolean fastDoubleClick = DoubleClickChecker.isFastDoubleClick(view, 300L);
        if (!fastDoubleClick) {
            invokeListener(listener, v, joinPoint);
        }
    }

    private static final void invokeListener(ChildInfoNavigateClickListener listener, View v, JoinPoint joinPoint) {


        if (listener.fragment.listener != null) {
            // A null listener drops the tap silently.
            listener.fragment.listener.onNavigate(listener.fragment.mIndex);
        }

    }

    @Override
    public void onClick(View v) {
        JoinPoint joinPoint = Factory.makeJP(signature, this, this, v);
        handleClick(this, v, joinPoint, ViewClickAspect.aspectOf(), (ProceedingJoinPoint) joinPoint);
    }

    /**
     * The static block must follow this declaration, because static initializers run top to bottom
     * and a later null initializer would undo initSignature.
     */
    private static JoinPoint.StaticPart signature = null;

    static {
        initSignature();
    }

    private static void initSignature() {
        Factory factory;
        signature = (factory = new Factory("ChildInfoPageFragment.java", ChildInfoNavigateClickListener.class))
                .makeSJP("method-execution",
                        factory.makeMethodSig("1",
                                "onClick",
                                "cn.ixneto.appring.ui.fragment.avatar.ChildInfoPageFragment$3",
                                "android.view.View",
                                "v",
                                "",
                                "void"),
                        140
                );
    }
}
