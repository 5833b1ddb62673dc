package cn.ixneto.appring.ui.activity.main

import android.content.Intent
import cn.ixneto.appring.R
import cn.ixneto.appring.app.DataManager
import cn.ixneto.appring.component.network.BusinessError
import cn.ixneto.appring.component.network.GsonResponseHandler
import cn.ixneto.appring.data.bean.ChildTrackInfo
import cn.ixneto.appring.guardian.TimeAndNetworkUtils
import cn.ixneto.appring.common.log.Logger
import cn.ixneto.appring.ui.activity.component.right.ScanQRCodeActivity
import cn.ixneto.appring.ui.fragment.main.LocationFragment
import cn.ixneto.appring.utils.ToastUtils2
import org.json.JSONArray
import org.json.JSONObject

class DispatchResponseHandler(val activity: DispatchActivity, c: Class<ChildTrackInfo>)
    : GsonResponseHandler<ChildTrackInfo>(c) {
    override fun onResult(
        error: BusinessError?,
        jsonObject: JSONObject?, serverResp: JSONArray?,
        bean: ChildTrackInfo?, beanList: List<ChildTrackInfo>?
    ) {
        Logger.debug(activity.getLogTag(), "onResponse")
        // A response with no request pending shows the failure view and changes nothing else. The
        // flag is cleared right after this check, so a repeated callback for the same request
        // lands here.
        if (!activity.isRequestPending()) {
            activity.showLoadFailed()
            return
        }
        activity.setRequestPending(false)
        activity.dismissLoading()
        if (error != null) {
            activity.showLoadFailed()
            ToastUtils2.showLongToast(error.message)
        } else {
            if (beanList == null) Logger.info(activity.getLogTag(), "beanList is null")
            else Logger.info(activity.getLogTag(), "beanList.size()=" + beanList.size)
            // A missing or empty list sends the user to the scan screen with FROM_LOGIN set, and
            // finishes this activity so it is not returned to.
            if (beanList == null || beanList.size == 0) {
                ToastUtils2.showLongToastRes(R.string.no_device_tip)
                val intent = Intent(activity, ScanQRCodeActivity::class.java)
                intent.putExtra(DispatchActivity.FROM_LOGIN, true)
                activity.finish()
                activity.startActivity(intent)
                return
            }
            Logger.info(activity.getLogTag(), "userId:" + DataManager.getInstance().loginResponse.userId)
            Logger.info(activity.getLogTag(), "System.currentTimeMillis():" + System.currentTimeMillis())
            Logger.info(activity.getLogTag(), "beanList.get(0):" + beanList[0])
            // The title below reads the current child from DataManager, so the list must be stored
            // before it.
            DataManager.getInstance().setChildTrackInfos(beanList)
            TimeAndNetworkUtils.updateCurrentChild(activity.packageName,beanList)
            activity.initCurrentChild()
            activity.setUnreadVoiceNum()
            val navigationTitle = activity.navigationTitle
            if (navigationTitle != null)
                navigationTitle.setText(DataManager.getInstance().currentChildInfo.nickName)
            activity.refreshChildViews()
            // Push token, push-opened message and update check run only on the first successful
            // load. Later loads either go back to the first tab or reset the pager.
            if (activity.isFirstLoad()) {
                activity.updatePushToken()
                if(activity.intent.getBooleanExtra("from_push",false))
                    activity.showRemoteMessage(activity.intent)
                val versionUpdate = activity.versionUpdate
                if(versionUpdate!=null)
                    versionUpdate.checkAppUpdate()
                activity.setFirstLoad(false)
            } else if(activity.currentBottomTabPosition!=0)
            {
                activity.onTabUnselected(activity.currentBottomTabPosition)
                activity.mBottomNavigationBar?.a(0)
            } else{
                LocationFragment.newInstance().resetMultiViewPager()
            }
            activity.handleChildList(beanList)
        }
    }

}
