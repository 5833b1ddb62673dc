package com.seltezo.pushlibrary.handle;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.seltezo.pushlibrary.cache.PushTokenCache;
import com.seltezo.pushlibrary.model.ReceiverInfo;

/**
 * Turns the push platforms' results into the library's broadcasts, which BasePushReceiver
 * subclasses in this app receive.
 */
public class PushReceiverHandleManager {
    private static final String TAG = PushReceiverHandleManager.class.getSimpleName();
    private static final PushReceiverHandleManager INSTANCE = new PushReceiverHandleManager();

    public static PushReceiverHandleManager getInstance() {
        return INSTANCE;
    }

    public void onRegistration(Context context, ReceiverInfo info) {
        PushTokenCache.putToken(context, info.getContent());
        send(context, "com.seltezo.pushlibrary.ACTION_RECEIVE_INIT_RESULT", info);
    }

    public void onAliasSet(Context context, ReceiverInfo info) {
        send(context, "com.seltezo.pushlibrary.ACTION_RECEIVE_COMMAND_RESULT", info);
    }

    public void onNotificationOpened(Context context, ReceiverInfo info) {
        send(context, "com.seltezo.pushlibrary.ACTION_RECEIVE_NOTIFICATION_CLICK", info);
    }

    public void onLoginOut(ReceiverInfo info) {
        Log.d(TAG, "loginOut " + info);
    }

    private void send(Context context, String action, ReceiverInfo info) {
        Intent intent = new Intent(action);
        intent.setPackage(context.getPackageName());
        intent.putExtra("receiverInfo", info);
        context.sendBroadcast(intent);
    }
}
