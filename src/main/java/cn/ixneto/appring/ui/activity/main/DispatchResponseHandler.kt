/*
 * Handles the reply listing the child track records and decides what the main activity does next.
 * Errors, or a repeated reply after the first refresh, send the user to login. A null or empty
 * list closes the activity and opens the QR scan screen. A non-empty list is stored in DataManager
 * and drives the activity's setup. It reads and writes the activity's firstRefresh,
 * isFirstResponse and currentPosition, so it has to act on the same activity that issued the
 * request.
 */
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

class DispatchResponseHandler(val activity: DispatchActivity, dataType: Class<ChildTrackInfo>)
    : GsonResponseHandler<ChildTrackInfo>(dataType) {
    override fun onResult(
        error: BusinessError?,
        jsonObject: JSONObject?, serverResp: JSONArray?,
        bean: ChildTrackInfo?, beanList: List<ChildTrackInfo>?
    ) {
        Logger.debug(activity.TAG, "onResponse")
        // Only one reply is acted on. If firstRefresh is already false, the user is sent to login
        // and nothing below runs.
        if (!activity.firstRefresh) {
            activity.gotoLogin()
            return
        }
        // Cleared before the error check, so a failed reply also uses up the single allowed
        // refresh.
        activity.firstRefresh = false
        activity.dismissProgress()
        if (error != null) {
            activity.gotoLogin()
            ToastUtils2.showLongToast(error.message)
        } else {
            if (beanList == null) Logger.info(activity.TAG, "beanList is null")
            else Logger.info(activity.TAG, "beanList.size()=" + beanList.size)
            // Null and empty are treated the same. The activity finishes and the QR scan screen
            // opens with the login flag extra set to true.
            if (beanList == null || beanList.size == 0) {
                ToastUtils2.showLongToastRes(R.string.no_device_tip)
                val intent = Intent(activity, ScanQRCodeActivity::class.java)
                intent.putExtra(DispatchActivity.getLoginFlag(), true)
                activity.finish()
                activity.startActivity(intent)
                return
            }
            Logger.info(activity.TAG, "userId:" + DataManager.getInstance().loginResponse.userId)
            Logger.info(activity.TAG, "System.currentTimeMillis():" + System.currentTimeMillis())
            // Index 0 exists here because the null and empty cases returned above.
            Logger.info(activity.TAG, "beanList.get(0):" + beanList[0])
            // The list is saved before the setup calls below, and the title is then read back from
            // DataManager's currentChildInfo.
            DataManager.getInstance().setChildTrackInfos(beanList)
            TimeAndNetworkUtils.updateCurrentChild(activity.packageName,beanList)
            activity.initRxPermissions()
            activity.setUnreadVoiceNum()
            val navigationTitle = activity.titleView
            if (navigationTitle != null)
                navigationTitle.setText(DataManager.getInstance().currentChildInfo.nickName)
            activity.loginZenrimex()
            // The first tab, a push-opened message and the update check come only on the first successful
            // load. Later loads either go back to the first tab or reset the pager.
            if (activity.isFirstResponse) {
                activity.setDefaultFragment()
                if(activity.intent.getBooleanExtra("from_push",false))
                    activity.jumpToNotifyActivity(activity.intent)
                val versionUpdate = activity.versionUpdate
                if(versionUpdate!=null)
                    versionUpdate.checkAppUpdate()
                activity.isFirstResponse = false
            } else if(activity.currentPosition!=0)
            {
                // On a later reply that arrives while another tab is shown, the activity is told
                // that tab is left before tab 0 is selected. selectTab is skipped if there is no
                // navigation bar.
                activity.onTabUnselected(activity.currentPosition)
                activity.bottomNavigationBar?.selectTab(0)
            } else{
                // The activity is already on the first tab, so only the location fragment's dots
                // are refreshed.
                LocationFragment.instance.changeDots()
            }
            // Runs after every successful non-empty reply, whether or not it is the first.
            activity.checkShowAli(beanList)
        }
    }

}
