package cn.ixneto.appring.locate.tracking;

import cn.ixneto.appring.component.locate.data.RealPosBean;

/**
 * @desc: 展示位置任务类
 */
class LocationPosShowTask implements Runnable {
	final LocationTracker owner;
	final RealPosBean position;

	LocationPosShowTask(LocationTracker posLoc, RealPosBean posBean) {
		owner = posLoc;
		position = posBean;
	}

	@Override
	public void run() {
		// Hands the position to the callback's onLoadingStep when run.
		owner.callback.onLoadingStep(position);
	}
}
