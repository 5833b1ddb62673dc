/*
 * A Runnable posted by RealTimeTracker.postPosition. When run, it passes an intermediate position
 * to the callback's onLoadingStep.
 */
package cn.ixneto.appring.locate.tracking;

import cn.ixneto.appring.component.locate.data.RealPosBean;

/**
 * @desc: 展示位置任务类
 */
class PositionShowTask implements Runnable {
	final RealTimeTracker owner;
	final RealPosBean position;

	PositionShowTask(RealTimeTracker locationTracker, RealPosBean posBean) {
		owner = locationTracker;
		position = posBean;
	}

	@Override
	public void run() {
		owner.callback.onLoadingStep(position);
	}
}
