/*
 * Gives every LocateCallback method an empty body, so a subclass overrides only the events it
 * needs and ignores the rest.
 */
package cn.ixneto.appring.component.locate.callback;

import cn.ixneto.appring.component.locate.data.RealPosBean;

public class LocateCallbackAdapter implements LocateCallback {
	@Override
	public void onStart() {
	}

	@Override
	public void onLocated(RealPosBean posBean) {
	}
	
	@Override
	public void onError(String message) {
	}

	@Override
	public void onUpdate(RealPosBean posBean) {
	}
}
