package cn.ixneto.appring.component.network;

import cn.ixneto.appring.common.log.Logger;

import com.koushikdutta.async.K;

/**
 * Runs when a connection ends. It acts on the socket captured at registration, not on
 * owner.socket, which a reconnect may have replaced.
 */
class SocketEndCallback implements com.koushikdutta.async.a.a_2 {
    final SocketManager owner;
    final K socket;

    SocketEndCallback(SocketManager manager, K endedSocket) {
        owner = manager;
        socket = endedSocket;
    }

    @Override
    public void a(Exception exception) {
        Logger.info(SocketManager.TAG, "[Client] connection Ended");
        if (exception != null) {
            Logger.info(SocketManager.TAG, (new StringBuilder()).append("setEndCallback Exception   ").append(exception).toString());
        }
        socket.a(new com.koushikdutta.async.a.d_2.a_2());
    }
}
