/*
 * A timer task that calls the owner's requestLocation on each tick, on the Timer's thread.
 */
package cn.ixneto.appring.locate.tracking;

import java.util.TimerTask;

class LocationTrackerTimerTask extends TimerTask {
	final LocationTracker owner;

	LocationTrackerTimerTask(LocationTracker tracker) {
		owner = tracker;
	}

	@Override
	public void run() {
		owner.requestLocation();
	}
}
