/*
 * Receives the integer command and the full intent from IDYPlayBroadcastReceiver.
 */
package cn.seldatra.android.opensdk.lib.play

import android.content.Intent

interface OnReceiverPlayCommondCallback {

    fun onReceiveCommond(command: Int, intent: Intent)

}
