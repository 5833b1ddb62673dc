/*
 * Sends and subscribes to in-process user-state broadcasts through LocalBroadcastManager. Every
 * call binds to IDYCommon.application, which must be set first or the !! throws. Each send method
 * posts an ACTION_USERINFO_COMMAND intent carrying one int command under USERINFO_EXTRA_COMMAND.
 * Receivers registered here get those intents until the same instance is passed to
 * unRegisterReceiver.
 */
package cn.seldatra.android.opensdk.lib.broadcast

import android.content.BroadcastReceiver
import android.content.Intent
import android.content.IntentFilter
import android.support.v4.content.LocalBroadcastManager

import cn.seldatra.android.opensdk.lib.IDYCommon

/**
 * description：广播管理器
 */
object BroadCaseManager {

    /**
     * To receive the user-info commands, the filter must match ACTION_USERINFO_COMMAND.
     */
    fun registerReceiver(broadcastReceiver: BroadcastReceiver,intentFilter: IntentFilter){
        LocalBroadcastManager.getInstance(IDYCommon.application!!).registerReceiver(broadcastReceiver,intentFilter)
    }

    fun sendBuyVipSuccessBroadCast(){
        var intent = Intent(ACTION_USERINFO_COMMAND)
        // Receivers read this as 102, and IDYUpdateUserInfoReceiver passes it to its callback.
        intent.putExtra(USERINFO_EXTRA_COMMAND, USER_BUY_VIP_SUCCESS)
        LocalBroadcastManager.getInstance(IDYCommon.application!!).sendBroadcast(intent)
    }

    fun sendLoginFaildBroadCast(){
        var intent = Intent(ACTION_USERINFO_COMMAND)
        intent.putExtra(USERINFO_EXTRA_COMMAND, USER_LOGIN_FAILD)
        LocalBroadcastManager.getInstance(IDYCommon.application!!).sendBroadcast(intent)
    }

    //登录成功
    fun sendLoginSuccessBroadCast(){
        var intent = Intent(ACTION_USERINFO_COMMAND)
        intent.putExtra(USERINFO_EXTRA_COMMAND,USER_LOGIN_SUCCESS)
        LocalBroadcastManager.getInstance(IDYCommon.application!!).sendBroadcast(intent)
    }



    /**
     * Takes the instance given to registerReceiver and removes it from every filter it was
     * registered with.
     */
    fun unRegisterReceiver(broadcastReceiver: BroadcastReceiver){
        LocalBroadcastManager.getInstance(IDYCommon.application!!).unregisterReceiver(broadcastReceiver)
    }
}
