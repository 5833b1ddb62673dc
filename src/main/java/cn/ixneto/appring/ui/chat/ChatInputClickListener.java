/*
 * Click handler in the chat input fragment that makes holdTestButton unclickable and reports
 * onHoldStart to the fragment's callback when one is set. As in the other click listeners here,
 * onClick builds a join point from the static signature, and aroundClick drops clicks that carry
 * no View argument or come within 300 ms of the last one on that view.
 */
package cn.ixneto.appring.ui.chat;

import android.view.View;

import cn.ixneto.appring.aspect.DoubleClickChecker;
import cn.ixneto.appring.aspect.ViewClickAspect;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.runtime.reflect.Factory;

class ChatInputClickListener implements View.OnClickListener {

    final ChatInputFragment fragment;

    ChatInputClickListener(ChatInputFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        JoinPoint joinPoint = Factory.makeJP(clickJoinPoint, this, this, v);
        aroundClick(this, v, joinPoint, ViewClickAspect.aspectOf(), (ProceedingJoinPoint) joinPoint);
    }

    private static void aroundClick(ChatInputClickListener listener, View view, JoinPoint joinPoint,
                                    ViewClickAspect aspect, ProceedingJoinPoint pjp) {
        View target = null;
        for (Object o : pjp.getArgs()) {
            if (o instanceof View) {
                target = (View) o;
                break;
            }
        }
        if (target == null) {
            return;
        }
        // ignore clicks repeated within 300 ms
        if (DoubleClickChecker.isFastDoubleClick(target, 300L)) {
            return;
        }
        performClick(listener, view, pjp);
    }

    private static void performClick(ChatInputClickListener listener, View view, JoinPoint pjp) {
        // Nothing in this listener makes the button clickable again after this.
        listener.fragment.holdTestButton.setClickable(false);
        // With no callback set, only the button state changes.
        if(listener.fragment.callback != null) {
            listener.fragment.callback.onHoldStart();
        }
    }

    private static JoinPoint.StaticPart clickJoinPoint = null;

    static {
        Factory factory = new Factory("ChatInputFragment.java", ChatInputClickListener.class);
        clickJoinPoint = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "onClick", "cn.ixneto.appring.k2.ui.chat.ChatInputFragment$2", "android.view.View", "v", "", "void"), 221);
    }

}
