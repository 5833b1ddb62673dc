/*
 * Declares the five callbacks a push receiver supplies, one per broadcast action, each given the
 * Android context and the push payload as a ReceiverInfo.
 */
package com.seltezo.pushlibrary.handle;

import android.content.Context;

import com.seltezo.pushlibrary.model.ReceiverInfo;

public interface IPushReceiver {
    void onReceiveNotification(Context context, ReceiverInfo receiverInfo);

    void onReceiveMessage(Context context, ReceiverInfo receiverInfo);

    void onCommandResult(Context context, ReceiverInfo receiverInfo);

    void onInitResult(Context context, ReceiverInfo receiverInfo);

    void onReceiveNotificationClick(Context context, ReceiverInfo receiverInfo);
}
