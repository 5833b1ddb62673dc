/*
 * Groups single-purpose listener interfaces in one holder class, so a caller implements only the
 * hook it needs: an error, message, name, text or position, a lifecycle step, a count with retry,
 * or a connection change. None of the interfaces holds state.
 */
package cn.ixneto.appring.callback2;

import cn.ixneto.appring.component.locate.data.RealPosBean;

public class Callbacks {
    public interface OnErrorCallback {
        void onError(String error);
    }

    public interface OnMessageCallback {
        void onMessage(String msg);
    }

    public interface OnNameCallback {
        void onName(String name);
    }

    public interface OnRefreshCallback {
        void onRefresh();
    }

    public interface OnResetCallback {
        void onReset();
    }

    public interface OnCancelCallback {
        void onCancel();
    }

    public interface OnPositionCallback {
        void onPositionReceived(RealPosBean bean);
    }

    public interface OnStartCallback {
        void onStart();
    }

    public interface OnFinishCallback {
        void onFinish();
    }

    public interface OnTextCallback {
        void onText(String text);
    }

    /**
     * One of two interfaces here with two methods, so an implementer must handle both the count
     * update and the retry signal.
     */
    public interface OnCountCallback {
        void onCount(int count);

        void onRetry();
    }

    public interface OnStatusCallback {
        void onConnected();

        void onDisconnected();
    }

}
