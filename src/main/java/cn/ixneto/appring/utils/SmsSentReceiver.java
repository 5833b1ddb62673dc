/*
 * Toasts the outcome of a sent broadcast: RESULT_OK, set by the platform for a successful send,
 * shows success, and any other result code shows failure.
 */
package cn.ixneto.appring.utils;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import cn.ixneto.appring.R;

final class SmsSentReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		if(getResultCode() != Activity.RESULT_OK) {
			ToastUtils2.showLongToastRes(R.string.send_sms_failed);
		} else {
			ToastUtils2.showLongToastRes(R.string.send_sms_succeed);
		}
	}
}
