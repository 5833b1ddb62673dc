/*
 * Click handler in the chat input fragment that unchecks its checkBox and then, 130 ms later,
 * posts a runnable on the chatInput view that calls onDisconnected on the fragment's context. Each
 * click first passes through aroundClick, which looks up the clicked View in the join point's
 * arguments and drops taps repeated on that view within 300 ms.
 */
package cn.ixneto.appring.ui.chat;

import android.view.View;

import cn.ixneto.appring.aspect.DoubleClickChecker;
import cn.ixneto.appring.aspect.ViewClickAspect;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.runtime.reflect.Factory;

class ChatInputButtonClickListener implements View.OnClickListener {

    final ChatInputFragment fragment;

    ChatInputButtonClickListener(ChatInputFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        JoinPoint joinPoint = Factory.makeJP(clickJoinPoint, this, this, v);
        aroundClick(this, v, joinPoint, ViewClickAspect.aspectOf(), (ProceedingJoinPoint) joinPoint);
    }

    private static void aroundClick(ChatInputButtonClickListener listener, View view, JoinPoint joinPoint,
                                    ViewClickAspect aspect, ProceedingJoinPoint pjp) {
        // Without a View among the arguments there is no key for the repeat check, so the click is
        // ignored.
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

    private static void performClick(ChatInputButtonClickListener listener, View view, JoinPoint pjp) {
        // The checkbox change happens right away, while the context call waits for the delay
        // below.
        listener.fragment.checkBox.setChecked(false);
        // The runnable runs on chatInput's message queue and gets the listener, not the fragment,
        // so it reaches the fragment through listener.fragment when it fires.
        listener.fragment.chatInput.postDelayed(new ChatInputPlaybackRunnable(listener), 130L);
    }

    /**
     * Static signature created once in the static block; each click builds a fresh join point from
     * it.
     */
    private static JoinPoint.StaticPart clickJoinPoint = null;

    static {
        Factory factory = new Factory("ChatInputFragment.java", ChatInputButtonClickListener.class);
        clickJoinPoint = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "onClick", "cn.ixneto.appring.k2.ui.chat.ChatInputFragment$3", "android.view.View", "v", "", "void"), 238);
    }

}
