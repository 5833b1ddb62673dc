package cn.ixneto.appring.locate.tracking;

/**
 * @desc: 失败结果任务类
 */
class ErrorMessageTask implements Runnable {
	/**
	 * Posted through the tracker's handler, so onLoadingFailed runs on that handler's thread.
	 */
	final RealTimeTracker owner;
	final String message;

	ErrorMessageTask(RealTimeTracker tracker, String msg) {
		owner = tracker;
		message = msg;
	}

	@Override
	public void run() {
		owner.callback.onLoadingFailed(message);
	}
}
