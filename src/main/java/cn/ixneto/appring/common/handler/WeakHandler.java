/*
 * Handler base that holds its target weakly, drops messages once the target has been garbage
 * collected, and otherwise passes both target and message to the subclass's dispatchMessage(T,
 * Message).
 */
package cn.ixneto.appring.common.handler;

import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;

public abstract class WeakHandler<T> extends Handler {

    private WeakReference<T> ref;

    public WeakHandler(T t) {
        ref = new WeakReference<T>(t);
    }

    @Override
    public void handleMessage(Message msg) {
        if (ref.get() == null) {
            return;
        }
        dispatchMessage(ref.get(), msg);
    }

    protected abstract void dispatchMessage(T t, Message msg);
}
