package com.qiniu.droid.rtc.signal;

import android.os.Handler;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;

import org.webrtc.Logging;

/**
 * The signaling WebSocket. Open, failure and close are handed to the observer on the RoomManager
 * thread; an opened channel asks the observer to authorize.
 */
class WebSocketChannel extends WebSocketListener {
    enum ChannelState { NEW, CONNECTED, AUTHORIZED, CLOSED, ERROR }

    private final Handler handler;
    private final RoomObserver observer;
    private final OkHttpClient client = new OkHttpClient();
    private WebSocket webSocket;
    private volatile ChannelState state = ChannelState.NEW;

    WebSocketChannel(Handler handler, RoomObserver observer) {
        this.handler = handler;
        this.observer = observer;
    }

    void connect(String url) {
        Logging.i("WebSocketChannel", "connect: " + url);
        state = ChannelState.NEW;
        webSocket = client.newWebSocket(new Request.Builder().url(url).build(), this);
    }

    void send(String message) {
        send(message, false);
    }

    /**
     * close true closes the channel once the message is queued.
     */
    void send(String message, boolean close) {
        if (webSocket == null) {
            Logging.e("WebSocketChannel", "send error: not connected");
            return;
        }
        webSocket.send(message);
        if (close) {
            state = ChannelState.CLOSED;
            webSocket.close(1000, "disconnect");
        }
    }

    void setAuthorized() {
        state = ChannelState.AUTHORIZED;
    }

    ChannelState getState() {
        return state;
    }

    @Override
    public void onOpen(WebSocket webSocket, Response response) {
        state = ChannelState.CONNECTED;
        handler.post(new Runnable() {
            @Override
            public void run() {
                observer.reauthorize();
            }
        });
    }

    @Override
    public void onMessage(WebSocket webSocket, String text) {
        observer.handleWebSocketMessage(text);
    }

    @Override
    public void onFailure(WebSocket webSocket, final Throwable t, Response response) {
        state = ChannelState.ERROR;
        handler.post(new Runnable() {
            @Override
            public void run() {
                observer.onSocketError(String.valueOf(t.getMessage()));
            }
        });
    }

    @Override
    public void onClosed(WebSocket webSocket, final int code, final String reason) {
        state = ChannelState.CLOSED;
        handler.post(new Runnable() {
            @Override
            public void run() {
                observer.onRoomClosed(code, reason);
            }
        });
    }
}
