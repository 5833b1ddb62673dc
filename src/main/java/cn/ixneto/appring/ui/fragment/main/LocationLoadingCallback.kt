/*
 * Relays one location loading run to LocationFragment, keeping its locating state and map views in
 * step. onLoadingStarted must come first: it resets m_iRealPositionLocationType to -1 and sets
 * mLocationState to 1. The fail, cancel and complete callbacks check that flag, show a toast only
 * while it is 1, and then clear it to 0. Step results record the location type and, while the map
 * container is shown, refresh its track infos and the fragment UI. The final result also refreshes
 * the adapter.
 */
package cn.ixneto.appring.ui.fragment.main

import cn.ixneto.appring.R
import cn.ixneto.appring.app.DataManager
import cn.ixneto.appring.common.locate.loading.LoadingListener
import cn.ixneto.appring.common.log.Logger
import cn.ixneto.appring.component.locate.data.RealPosBean
import cn.ixneto.appring.utils.ToastUtils2

internal class LocationLoadingCallback(private val fragment: LocationFragment) : LoadingListener {
    override fun onLoadingStarted() {
        Logger.log(fragment.TAG, "onLoadingStarted")
        fragment.m_iRealPositionLocationType = -1
        fragment.mLocationState = 1
    }

    override fun onLoadingFailed(failReason: String) {
        Logger.log(fragment.TAG, "onLoadingFailed,failReason:$failReason")
        fragment.hideLocatingStrength()
        // Example: started sets the flag to 1, and failed toasts failReason and sets 0. A cancel
        // arriving after that sees 0 and shows nothing.
        if (fragment.mLocationState == 1) {
            ToastUtils2.showShortToast(failReason)
        }

        fragment.mLocationState = 0
    }

    override fun onLoadingCancelled(cancelReason: String) {
        Logger.log(fragment.TAG, "onLoadingCancelled,cancelReason:$cancelReason")
        fragment.hideLocatingStrength()
        if (fragment.mLocationState == 1) {
            ToastUtils2.showShortToastRes(R.string.locate_failed)
        }

        fragment.mLocationState = 0
    }

    /**
     * mLocationState goes back to 0 only when the container is shown. The early return leaves it
     * at 1.
     */
    override fun onLoadingComplete(bean: RealPosBean) {
        Logger.log(fragment.TAG, "onLoadingComplete")
        fragment.hideLocatingStrength()
        if (!fragment.mCustomMenuMapContainerView!!.isShown) {
            return
        }
        fragment.mCustomMenuMapContainerView?.setChildTrackInfos(DataManager.getInstance().childTrackInfos)

        fragment.mAdapter?.setData(DataManager.getInstance().childTrackInfos)
        fragment.refreshUi(DataManager.getInstance().currentChildInfo)

        if (fragment.mLocationState == 1) {
            ToastUtils2.showShortToastRes(R.string.locate_succeed)
        }

        fragment.mLocationState = 0
    }

    override fun onLoadingStep(bean: RealPosBean) {
        Logger.log(fragment.TAG, "onLoadingStep")
        // The type is recorded before the visibility check, so it is kept even when the container
        // is hidden and the views are not refreshed.
        fragment.m_iRealPositionLocationType = bean.locaType

        if (!fragment.mCustomMenuMapContainerView!!.isShown) {
            return
        }

        fragment.mCustomMenuMapContainerView?.setChildTrackInfos(DataManager.getInstance().childTrackInfos)
        fragment.refreshUi(DataManager.getInstance().currentChildInfo)
    }


}
