/*
 * Forwards each received broadcast to the callback given at construction, passing the int extra
 * under "media_commad", or -1 when that extra is absent.
 */
package cn.seldatra.android.opensdk.lib.play

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

class IDYPlayBroadcastReceiver
/**
 * 构造器
 */
(var callback: OnReceiverPlayCommondCallback) : BroadcastReceiver() {

    override fun onReceive(context: Context, intent: Intent) {
        var command = intent.getIntExtra("media_commad", -1)
        callback.onReceiveCommond(command, intent)
    }

}
