/*
 * Forwards a tap on the avatar image to the owning BabyAvatarFragment's OnAvatarClickListener,
 * passing the fragment's page index. onClick packs the tapped view into an AspectJ join point
 * built from a signature prepared once per class. handleClick pulls the view back out and filters
 * quick repeat taps, and invokeListener makes the call.
 */
package cn.ixneto.appring.ui.fragment.avatar;

import android.view.View;

import cn.ixneto.appring.aspect.DoubleClickChecker;
import cn.ixneto.appring.aspect.ViewClickAspect;

import org.aspectj.runtime.reflect.Factory;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;

class BabyAvatarClickListener implements View.OnClickListener{
    /**
     * Read on every click, so the fragment's current listener and mIndex are used, not the values
     * at construction time.
     */
    final BabyAvatarFragment fragment;

    BabyAvatarClickListener(BabyAvatarFragment fragment) {
        this.fragment = fragment;
    }

    // Ignores the click when the same view was clicked again within 300 ms.
    private static final void handleClick(final BabyAvatarClickListener listener, View v, JoinPoint point, ViewClickAspect aspect, ProceedingJoinPoint joinPoint) {
        // The join point's only argument is the tapped view v, so this loop finds v; with no View
        // argument the click is dropped.
        Object[] args = joinPoint.getArgs();
        View view = null;
        for (Object arg : args) {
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

    private static final void invokeListener(BabyAvatarClickListener listener, View v, JoinPoint joinPoint) {
        if (listener.fragment.listener != null) {
            listener.fragment.listener.onAvatarClick(listener.fragment.mIndex);
        }
    }

    @Override
    public void onClick(View v) {
        JoinPoint joinPoint = Factory.makeJP(signature,this,this,v);
        handleClick(this,v,joinPoint,ViewClickAspect.aspectOf(), (ProceedingJoinPoint) joinPoint);
    }

    /**
     * Must stay above the static block: static initializers run in textual order, so placed below
     * it, this null would overwrite the signature.
     */
    private static JoinPoint.StaticPart signature = null;
    static {initSignature();}
    private static void initSignature(){
        Factory factory;
        signature = (factory = new Factory("BabyAvatarFragment.java",BabyAvatarClickListener.class))
                .makeSJP("method-execution",
                        factory.makeMethodSig("1","onClick","cn.ixneto.appring.ui.fragment.avatar.BabyAvatarFragment$1","android.view.View","v","","void"),
                        122
                );
    }
}
