/*
 * A timer task that sends one real-time position poll per tick, on the Timer's background thread.
 */
package cn.ixneto.appring.locate.tracking;

import java.util.TimerTask;

class TrackingTimerTask extends TimerTask {
    final RealTimeTracker owner;

    TrackingTimerTask(RealTimeTracker tracker) {
        owner = tracker;
    }

    @Override
    public void run() {
        owner.requestRealTimePos();
    }
}
