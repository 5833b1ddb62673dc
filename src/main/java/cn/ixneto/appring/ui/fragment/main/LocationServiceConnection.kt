package cn.ixneto.appring.ui.fragment.main

import android.content.ComponentName
import android.content.ServiceConnection
import android.os.IBinder
import android.os.Message
import android.os.Messenger
import android.os.RemoteException
import cn.ixneto.appring.common.log.Logger
import cn.ixneto.appring.component.service.FetchMainChildTrackService

/**
 * Registers the fragment's messenger with the track service. The first connection asks for data
 * after 15 s, later ones at once.
 */
internal class LocationServiceConnection(private val fragment: LocationFragment) : ServiceConnection {

    override fun onServiceConnected(name: ComponentName?, service: IBinder) {
        Logger.log(fragment.TAG, "onServiceConnected")
        fragment.mService = Messenger(service)
        fragment.mIsBound = true
        try {
            val msg = Message.obtain(null, FetchMainChildTrackService.MSG_REGISTER_CLIENT)
            msg.replyTo = fragment.mMessenger
            fragment.mService!!.send(msg)
            if (fragment.mIsFirstConnect) {
                fragment.mIsFirstConnect = false
                fragment.mHandler.postDelayed({ fragment.sendFetchMsg() }, 15 * 1000L)
            } else {
                fragment.sendFetchMsg()
            }
        } catch (e: RemoteException) {
            e.printStackTrace()
        }
    }

    override fun onServiceDisconnected(name: ComponentName?) {
        Logger.log(fragment.TAG, "onServiceDisconnected")
        fragment.mService = null
        fragment.mIsBound = false
    }
}
