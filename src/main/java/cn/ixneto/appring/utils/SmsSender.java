/*
 * Sends a text message, split into parts as needed, and reports progress through two static
 * receivers registered on the application context: one for the sent broadcast, one for the
 * delivered broadcast.
 */
package cn.ixneto.appring.utils;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.telephony.SmsManager;

import java.util.ArrayList;

public class SmsSender {
	static final String TAG = "D";
	private static final String SENT_SMS_ACTION_NAME = "SENT_SMS_ACTION";
	private static final String DELIVERED_SMS_ACTION_NAME = "DELIVERED_SMS_ACTION";
	// make SmsDeliveredReceiver get the phone number that caller want to send
	// msg to
	private static final String EXTRA_PHONE_NUM = "ExtraPhoneNum";
	private static BroadcastReceiver sentReceiver = new SmsSentReceiver();
	private static BroadcastReceiver deliveredReceiver = new SmsDeliveredReceiver();
	/**
	 * Remembers the application context the receivers are registered on, so later sends from the
	 * same app skip registering them again.
	 */
	private static Context registeredContext;

	public static void sendSms(final Context context, final String phoneNumber, final String contentMsg) {

		final PendingIntent sentPendingIntent;
		final PendingIntent deliveredPendingIntent;

		Intent sendIntent = new Intent(SENT_SMS_ACTION_NAME);
		// Both PendingIntents use request code 0. They stay distinct only because
		// their actions differ.
		sentPendingIntent = PendingIntent.getBroadcast(context, 0, sendIntent, 0);
		// register the receiver when sent successfully
		if (registeredContext != context.getApplicationContext()) {
			registeredContext = context.getApplicationContext();
			registeredContext.registerReceiver(sentReceiver, new IntentFilter(SENT_SMS_ACTION_NAME));
			registeredContext.registerReceiver(deliveredReceiver, new IntentFilter(DELIVERED_SMS_ACTION_NAME));
		}

		Intent deliverIntent = new Intent(DELIVERED_SMS_ACTION_NAME);
		deliverIntent.putExtra(EXTRA_PHONE_NUM, phoneNumber);

		// FLAG_UPDATE_CURRENT replaces the extras of a matching existing PendingIntent, so the
		// delivered broadcast carries the number of the latest send.
		deliveredPendingIntent = PendingIntent.getBroadcast(context, 0, deliverIntent, PendingIntent.FLAG_UPDATE_CURRENT);

		SmsManager smsManager = SmsManager.getDefault();
		/**
		 * 因短信有字数限制。当内容过多时将会被截断。 这里使用短信提供的divideMessage方法，将contentMsg进行分割
		 * 然后在用短信提供的sendTextMessage方法发送出去
		 */
		ArrayList<String> texts = smsManager.divideMessage(contentMsg);

		// Every part shares the same two PendingIntents, so a message split into 3 parts can
		// trigger up to 3 sent and 3 delivered toasts.
		for (String text : texts) {
			smsManager.sendTextMessage(phoneNumber, null, text, sentPendingIntent, deliveredPendingIntent);
		}
	}

}
