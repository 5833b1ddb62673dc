/*
 * A Runnable that, when run, hands a final position to the owning LocationTracker's callback
 * through onLoadingComplete rather than onLoadingStep.
 */
package cn.ixneto.appring.locate.tracking;

import cn.ixneto.appring.component.locate.data.RealPosBean;

/**
 * @desc: 更新位置任务类
 */
class LocationPosUpdateTask implements Runnable {
	final LocationTracker owner;
	final RealPosBean position;

	LocationPosUpdateTask(LocationTracker posLoc, RealPosBean posBean) {
		owner = posLoc;
		position = posBean;
	}

	@Override
	public void run() {
		owner.callback.onLoadingComplete(position);
	}
}
