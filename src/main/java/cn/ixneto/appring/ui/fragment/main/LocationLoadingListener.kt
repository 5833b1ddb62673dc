/*
 * Feeds a location loading run into LocationFragment's locating indicator, map container and track
 * list. The start, fail, cancel and complete flow is the same as in LocationLoadingCallback, but
 * this version calls hideLocatingState. onLoadingStarted resets m_iRealPositionLocationType to -1
 * and raises mLocationState, which the fail, cancel and complete callbacks read to decide whether
 * to toast. Each step records the location type, pushes track data to the views and hides the
 * locating indicator right away.
 */
package cn.ixneto.appring.ui.fragment.main

import cn.ixneto.appring.R
import cn.ixneto.appring.app.DataManager
import cn.ixneto.appring.common.locate.loading.LoadingListener
import cn.ixneto.appring.common.log.Logger
import cn.ixneto.appring.component.locate.data.RealPosBean
import cn.ixneto.appring.utils.ToastUtils2

/**
 * Drives the fragment's locating UI. mLocationState is 1 only between onLoadingStarted and the
 * first terminal callback, so each run shows at most one result toast.
 */
internal class LocationLoadingListener(private val fragment: LocationFragment) : LoadingListener {
    override fun onLoadingStarted() {
        Logger.log(fragment.TAG, "onLoadingStarted")
        fragment.m_iRealPositionLocationType = -1
        fragment.mLocationState = 1
    }

    override fun onLoadingFailed(failReason: String) {
        Logger.log(fragment.TAG, "onLoadingFailed,failReason:$failReason")
        fragment.hideLocatingState()
        // Fail shows the reason string it was given, while cancel shows the fixed locate_failed
        // text. Both then clear the flag.
        if (fragment.mLocationState == 1) {
            ToastUtils2.showShortToast(failReason)
        }

        fragment.mLocationState = 0
    }

    override fun onLoadingCancelled(cancelReason: String) {
        Logger.log(fragment.TAG, "onLoadingCancelled,cancelReason:$cancelReason")
        fragment.hideLocatingState()
        if (fragment.mLocationState == 1) {
            ToastUtils2.showShortToastRes(R.string.locate_failed)
        }

        fragment.mLocationState = 0
    }

    override fun onLoadingComplete(bean: RealPosBean) {
        Logger.log(fragment.TAG, "onLoadingComplete")
        fragment.hideLocatingState()
        // A hidden container returns here before mLocationState is reset, so it stays 1 and no
        // success toast is shown.
        if (!fragment.mCustomMenuMapContainerView!!.isShown) {
            return
        }
        fragment.mCustomMenuMapContainerView?.setChildTrackInfos(DataManager.getInstance().childTrackInfos)

        fragment.mAdapter?.setData(DataManager.getInstance().childTrackInfos)
        // The container and the adapter both get the same childTrackInfos from DataManager before
        // refreshUi redraws for the current child.
        fragment.refreshUi(DataManager.getInstance().currentChildInfo)

        if (fragment.mLocationState == 1) {
            ToastUtils2.showShortToastRes(R.string.locate_succeed)
        }

        fragment.mLocationState = 0
    }

    override fun onLoadingStep(bean: RealPosBean) {
        Logger.log(fragment.TAG, "onLoadingStep")
        fragment.m_iRealPositionLocationType = bean.locaType

        // There is no isShown check here, so step data reaches the container and adapter even
        // while the container is hidden. Unlike in LocationLoadingCallback, refreshUi is not
        // called.
        fragment.mCustomMenuMapContainerView?.setChildTrackInfos(DataManager.getInstance().childTrackInfos)
        fragment.mAdapter?.setData(DataManager.getInstance().childTrackInfos)
        fragment.hideLocatingState()

    }


}
