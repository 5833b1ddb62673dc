/*
 * Closes every peer connection, then empties the shared ICE server list so servers must be added
 * again before the next connect, then notifies the listener.
 */
package com.qiniu.droid.rtc.core;

class CloseConnectionsTask implements Runnable {

    final RtcCore core;

    CloseConnectionsTask(RtcCore core) {
        this.core = core;
    }

    @Override
    public void run() {
        this.core.connectionManager.closeAll();
        RtcCore.iceServers.clear();
        this.core.eventListener.onPeerConnectionClosed();
    }
}
