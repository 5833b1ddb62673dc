/*
 * Click handler for the chat input's send button. It hides the keyboard, passes the current text
 * of chatInput to the fragment context's onError callback, and clears the field. The click first
 * goes through aroundClick, which takes the first View argument of the join point and ignores the
 * click when DoubleClickChecker sees a repeat within 300 ms, so a quick double tap does not pass
 * the same text on twice.
 */
package cn.ixneto.appring.ui.chat;

import android.view.View;

import cn.ixneto.appring.aspect.DoubleClickChecker;
import cn.ixneto.appring.aspect.ViewClickAspect;
import cn.ixneto.appring.callback2.Callbacks;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.runtime.reflect.Factory;

class ChatInputSendClickListener implements View.OnClickListener {

    final ChatInputFragment fragment;

    ChatInputSendClickListener(ChatInputFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        JoinPoint joinPoint = Factory.makeJP(clickJoinPoint, this, this, v);
        aroundClick(this, v, joinPoint, ViewClickAspect.aspectOf(), (ProceedingJoinPoint) joinPoint);
    }

    private static void aroundClick(ChatInputSendClickListener listener, View view, JoinPoint joinPoint,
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

    /**
     * No emptiness check is made, so an empty field is still passed on as an empty string.
     */
    private static void performClick(ChatInputSendClickListener listener, View view, JoinPoint pjp) {
        listener.fragment.hideKeyboard();
        ((Callbacks.OnErrorCallback) listener.fragment.context).onError(listener.fragment.chatInput.getText().toString());
        listener.fragment.chatInput.setText("");
    }

    /**
     * Built once in the static initializer and shared by all clicks on this listener.
     */
    private static JoinPoint.StaticPart clickJoinPoint = null;

    static {
        Factory factory = new Factory("ChatInputFragment.java", ChatInputSendClickListener.class);
        clickJoinPoint = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "onClick", "cn.ixneto.appring.k2.ui.chat.ChatInputFragment$5", "android.view.View", "v", "", "void"), 278);
    }


}
