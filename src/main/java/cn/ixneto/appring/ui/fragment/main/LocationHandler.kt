package cn.ixneto.appring.ui.fragment.main

import android.os.Message
import cn.ixneto.appring.app.DataManager
import cn.ixneto.appring.common.handler.WeakHandler

/**
 * Message 0 redraws the chosen child, message 1 binds the track service. The tracker also posts its
 * runnables here.
 */
internal class LocationHandler(fragment: LocationFragment) : WeakHandler<LocationFragment>(fragment) {

    override fun dispatchMessage(fragment: LocationFragment, msg: Message) {
        when (msg.what) {
            0 -> fragment.refreshChosenUi(DataManager.getInstance().currentChildInfo)
            1 -> fragment.bindFetchChildDataService()
        }
    }
}
