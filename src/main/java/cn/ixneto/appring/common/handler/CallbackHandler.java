/*
 * Handler that forwards each message to a replaceable Handler.Callback and falls back to Handler's
 * default handling while none is set.
 */
package cn.ixneto.appring.common.handler;

import android.os.Handler;
import android.os.Message;

public class CallbackHandler extends Handler {

    protected Callback callback = null;

    public CallbackHandler() {
        // The no-argument Handler constructor binds to the calling thread's Looper.
        super();
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    @Override
    public void handleMessage(Message msg) {
        if (this.callback != null) {
            callback.handleMessage(msg);
        } else {
            super.handleMessage(msg);
        }

    }

    public void clearCallback() {
        this.callback = null;
    }

}
