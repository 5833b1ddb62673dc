/*
 * A Runnable that passes a failure message to the owning LocationTracker's callback
 * onLoadingFailed when run.
 */
package cn.ixneto.appring.locate.tracking;

/**
 * @desc: 定位失败任务类
 */
class LocationErrorTask implements Runnable {
	final LocationTracker owner;
	final String message;

	LocationErrorTask(LocationTracker tracker, String msg) {
		owner = tracker;
		message = msg;
	}

	@Override
	public void run() {
		owner.callback.onLoadingFailed(message);
	}
}
