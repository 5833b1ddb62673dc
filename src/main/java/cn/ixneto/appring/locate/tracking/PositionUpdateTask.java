/*
 * A Runnable posted by RealTimeTracker.postPositionUpdate. When run, it passes the final position
 * to the callback's onLoadingComplete.
 */
package cn.ixneto.appring.locate.tracking;

import cn.ixneto.appring.component.locate.data.RealPosBean;

/**
 * 更新位置任务类
 */
class PositionUpdateTask implements Runnable {
	final RealTimeTracker owner;
	final RealPosBean position;

	PositionUpdateTask(RealTimeTracker locationTracker, RealPosBean posBean) {
		owner = locationTracker;
		position = posBean;
	}

	@Override
	public void run() {
		owner.callback.onLoadingComplete(position);
	}
}
