/*
 * End callback that setupCallbacks attaches to each socket. It logs the end and any exception,
 * then swaps in a null data callback so later incoming data is discarded instead of going to
 * SocketDataCallback. It does not clear the owner's socket field.
 */
package cn.ixneto.appring.component.network;

import cn.ixneto.appring.common.log.Logger;

import com.koushikdutta.async.AsyncSocket;
import com.koushikdutta.async.callback.CompletedCallback;
import com.koushikdutta.async.callback.DataCallback;

class SocketEndCallback implements CompletedCallback {
    final SocketManager owner;
    final AsyncSocket socket;

    SocketEndCallback(SocketManager manager, AsyncSocket endedSocket) {
        owner = manager;
        socket = endedSocket;
    }

    @Override
    public void onCompleted(Exception exception) {
        Logger.info(SocketManager.TAG, "[Client] connection Ended");
        if (exception != null) {
            Logger.info(SocketManager.TAG, (new StringBuilder()).append("setEndCallback Exception   ").append(exception).toString());
        }
        socket.setDataCallback(new DataCallback.NullDataCallback());
    }
}
