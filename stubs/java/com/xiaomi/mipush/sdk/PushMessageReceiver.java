// Stand-in for the Xiaomi push SDK's receiver base: no Xiaomi push service runs, so it hands each broadcast of the
// manifest's actions to the callback the app overrides, with a message made from the intent's extras:
//   com.xiaomi.mipush.MESSAGE_ARRIVED: onNotificationMessageArrived;
//   com.xiaomi.mipush.RECEIVE_MESSAGE: onNotificationMessageClicked when the boolean "notified" is true (the user
//     opened its notice), else onReceivePassThroughMessage;
//   com.xiaomi.mipush.ERROR, or any of them with a "command" extra: onCommandResult (onReceiveRegisterResult first
//     for "register").
// MiPushMessage: "title", "content", int "notify_id" and the Bundle of strings "extra" (getExtra()).
// MiPushCommandMessage: "command" and the string list "command_arguments".
package com.xiaomi.mipush.sdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public abstract class PushMessageReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        if ("com.xiaomi.mipush.ERROR".equals(intent.getAction()) || intent.hasExtra("command")) {
            MiPushCommandMessage command = new MiPushCommandMessage(intent.getStringExtra("command"),
                    intent.getStringArrayListExtra("command_arguments"));
            if ("register".equals(command.getCommand())) {
                onReceiveRegisterResult(context, command);
            }
            onCommandResult(context, command);
            return;
        }
        MiPushMessage message = new MiPushMessage(intent.getStringExtra("title"), intent.getStringExtra("content"),
                intent.getIntExtra("notify_id", 0), intent.getBundleExtra("extra"));
        if ("com.xiaomi.mipush.MESSAGE_ARRIVED".equals(intent.getAction())) {
            onNotificationMessageArrived(context, message);
        } else if (intent.getBooleanExtra("notified", false)) {
            onNotificationMessageClicked(context, message);
        } else {
            onReceivePassThroughMessage(context, message);
        }
    }

    public void onReceivePassThroughMessage(Context context, MiPushMessage message) {
    }

    public void onNotificationMessageClicked(Context context, MiPushMessage message) {
    }

    public void onNotificationMessageArrived(Context context, MiPushMessage message) {
    }

    public void onReceiveRegisterResult(Context context, MiPushCommandMessage message) {
    }

    public void onCommandResult(Context context, MiPushCommandMessage message) {
    }
}
