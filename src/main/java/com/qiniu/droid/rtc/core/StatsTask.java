/*
 * Requests stats, then reposts itself after the stats period, and repeats until its handler's
 * looper quits or the task is removed.
 */
package com.qiniu.droid.rtc.core;

class StatsTask implements Runnable {

    final RtcPeerConnection peer;

    StatsTask(RtcPeerConnection peer) {
        this.peer = peer;
    }

    @Override
    public void run() {
        peer.requestStats();
        peer.handler.postDelayed(this, RtcPeerConnection.statsPeriodMs);
    }
}
