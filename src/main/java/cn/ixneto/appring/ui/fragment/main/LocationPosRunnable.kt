package cn.ixneto.appring.ui.fragment.main

import cn.ixneto.appring.component.locate.data.RealPosBean

/**
 * Holds one RealPosBean so the locate result can be queued as a Runnable.
 */
internal class LocationPosRunnable(private val fragment: LocationFragment, private val bean: RealPosBean) : Runnable {

    override fun run() {
        fragment.mOnBtnClickListener.onLoadingComplete(bean)
    }
}
