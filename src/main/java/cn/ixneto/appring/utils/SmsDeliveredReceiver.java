/*
 * Receives the delivered broadcast that SmsSender registers: it logs the ExtraPhoneNum extra from
 * the intent, then shows the long delivered toast without checking a result code.
 */
package cn.ixneto.appring.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import cn.ixneto.appring.R;
import cn.ixneto.appring.common.log.Logger;

final class SmsDeliveredReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		Logger.log(SmsSender.TAG, "phone num of receiver:" + intent.getStringExtra("ExtraPhoneNum"));
		ToastUtils2.showLongToastRes(R.string.sms_received_succeed);
	}
}
