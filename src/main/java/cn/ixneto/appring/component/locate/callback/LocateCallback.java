/*
 * Listener for location events: a start signal, RealPosBean positions through onLocated and
 * onUpdate, and error text.
 */
package cn.ixneto.appring.component.locate.callback;

import cn.ixneto.appring.component.locate.data.RealPosBean;

/**
 * @see LocateCallbackAdapter
 */
public interface LocateCallback {
	void onStart();

	void onLocated(RealPosBean posBean);
	
	void onError(String message);

	void onUpdate(RealPosBean posBean);
}
