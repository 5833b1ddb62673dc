/*
 * Forwards each received intent's command code to an OnUpdateUserInfoCallback, using -1 when the
 * intent has no int command extra.
 */
package cn.seldatra.android.opensdk.lib.broadcast

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

class IDYUpdateUserInfoReceiver(var callback : OnUpdateUserInfoCallback) :BroadcastReceiver(){
    override fun onReceive(context: Context?, intent: Intent) {
        callback.onReceiveUpdateUserInfoCommond(intent.getIntExtra(USERINFO_EXTRA_COMMAND,-1),intent)
    }
}
