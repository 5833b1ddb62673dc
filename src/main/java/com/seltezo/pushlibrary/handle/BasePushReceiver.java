/*
 * Routes push-library broadcasts to the IPushReceiver callbacks that subclasses implement.
 * onReceive reads the intent action and the ReceiverInfo stored under the "receiverInfo" extra,
 * then calls the one callback whose action string matches. An action matching none of the five is
 * ignored.
 */
package com.seltezo.pushlibrary.handle;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.seltezo.pushlibrary.model.ReceiverInfo;

public abstract class BasePushReceiver extends BroadcastReceiver implements IPushReceiver {


    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        // The cast yields null when the extra is absent, and the chosen callback receives that
        // null unchanged.
        ReceiverInfo receiverInfo = (ReceiverInfo) intent.getSerializableExtra("receiverInfo");
        if("com.seltezo.pushlibrary.ACTION_RECEIVE_COMMAND_RESULT".equals(action)){
            onCommandResult(context, receiverInfo);
        }else if("com.seltezo.pushlibrary.ACTION_RECEIVE_INIT_RESULT".equals(action)){
            onInitResult(context, receiverInfo);
        }else if("com.seltezo.pushlibrary.ACTION_RECEIVE_NOTIFICATION".equals(action)){
            onReceiveNotification(context, receiverInfo);
        }else if("com.seltezo.pushlibrary.ACTION_RECEIVE_NOTIFICATION_CLICK".equals(action)){
            onReceiveNotificationClick(context, receiverInfo);
        }else if("com.seltezo.pushlibrary.ACTION_RECEIVE_MESSAGE".equals(action)){
            onReceiveMessage(context, receiverInfo);
        }
    }
}
