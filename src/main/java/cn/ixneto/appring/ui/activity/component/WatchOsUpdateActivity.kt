/*
 * Shows the current child's watch (avatar, name, installed firmware version) and lets the user
 * check for a watch OS update, start an upgrade, or open the auto-update settings. onCreate binds
 * the views, wires the click handlers and calls initData, which fills the header from DataManager
 * and reads the auto-update flag from the launching intent. checkWatchVersionNow and watchUpgrade
 * post the same user, child and session fields to two server endpoints and pass this activity to
 * the response and error listeners. updateUi then reveals the version details and replaces the
 * update button's listener. A changed auto-update flag from the settings screen is passed back to
 * this activity's caller with updateRequestCode.
 */
package cn.ixneto.appring.ui.activity.component

import android.content.Intent
import android.graphics.Bitmap
import android.os.Bundle
import android.support.v7.widget.Toolbar
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import cn.ixneto.appring.R
import cn.ixneto.appring.app.DataManager
import cn.ixneto.appring.component.network.VolleyManager
import cn.ixneto.appring.config.ApiConfig
import cn.ixneto.appring.data.bean.VersionInfoBean
import cn.ixneto.appring.k2.utils.DateUtils
import cn.ixneto.appring.ui.activity.base.BaseNoActionBarActivity
import cn.ixneto.appring.common.log.Logger
import cn.ixneto.appring.debug.WatchVersionUtils
import com.android.volley.Request
import com.android.volley.toolbox.JsonObjectRequest
import org.json.JSONException
import org.json.JSONObject

class WatchOsUpdateActivity : BaseNoActionBarActivity(), View.OnClickListener {
    private var mToolbar: Toolbar? = null
    private var mName: TextView? = null// toolbar标题
    private var mUpdate: TextView? = null// 手动升级按钮
    private var mRightIcon: ImageView? = null// toolbar右上角 设置按钮
    private var mBackIcon: ImageView? = null// toolbar左上角返回按钮
    private var mVersion: TextView? = null// 可更新的版本号
    private var mSize: TextView? = null// 可更新的版本所占空间大小/发布时间
    private var mDesc: TextView? = null// 升级文件描述
    /**
     * These fields are public, so code holding a reference to this activity can reach these views.
     */
    var mWaitupdate: TextView? = null
    var mlytDesc: RelativeLayout? = null
    var mlytProgress: RelativeLayout? = null

    private var mIcon: ImageView? = null
    private var mWatchName: TextView? = null
    private var mStatus: TextView? = null
    private var mTip: TextView? = null

    var mVersionInfo: VersionInfoBean? = null
    /**
     * Starts as the intent extra, is sent to the settings screen, and is replaced by the value
     * that screen returns.
     */
    private var isAutoUpdate: Boolean = false
    private val TAG = WatchOsUpdateActivity::class.java!!.getSimpleName()

    private fun initData() {
        val currentChildInfo = DataManager.getInstance().currentChildInfo
        val imageUrl = currentChildInfo.imageUrl

        // If no avatar is found for the image URL (null), the default guardian avatar drawable is
        // shown instead.
        var bitmap: Bitmap? = DataManager.getInstance().getAvatar(imageUrl)
        if (bitmap != null) {
            Logger.d(TAG, "has bitmap,imageUrl=$imageUrl")
            mIcon?.setImageBitmap(bitmap)
        } else {
            mIcon?.setImageResource(R.drawable.default_guardian_avatar)
        }

        mWatchName?.text = currentChildInfo.nickName + "的手表"
        mStatus?.text = "当前版本：" + currentChildInfo.watchVersion
        // Defaults to false when the launching intent has no such extra.
        isAutoUpdate = intent.getBooleanExtra(autoUpdateKey, false)
    }

    private fun jumpToSetting() {
        val intent = Intent(this, WatchUpdateSettingActivity::class.java)
        intent.putExtra(autoUpdateKey, isAutoUpdate)
        // Request code 0 is never checked: onActivityResult reacts only to the result code.
        startActivityForResult(intent, 0)
    }

    fun checkWatchVersionNow() {
        val childInfo = DataManager.getInstance().currentChildInfo
        // Only role type 1 continues. Other roles, and a null or empty watchId, return before the
        // loading view is shown or any request is queued.
        if (childInfo.roleType != 1) {
            return
        }
        if (childInfo.watchId == null || childInfo.watchId!!.length == 0) {
            return
        }
        val loginResponse = DataManager.getInstance().loginResponse
        val jsonObject = JSONObject()
        // A JSONException is only printed, and the request is still sent with whichever fields
        // were added.
        try {
            jsonObject.put("userId", loginResponse.userId)
            jsonObject.put("childId", DataManager.getInstance().currentChildInfo.childId)
            jsonObject.put("SessionKey", DataManager.getInstance().loginResponse.sessionKey)
        } catch (e: JSONException) {
            e.printStackTrace()
        }

        // Both listeners receive this activity, so they can update its views when the reply or
        // error arrives.
        val jsonRequest = JsonObjectRequest(Request.Method.POST, ApiConfig.BASE_URL + "/Service/WatchService.asmx/GetWatchVersionInfo", jsonObject,
            WatchOsUpdateResponseListener(this, VersionInfoBean::class.java), WatchOsUpdateErrorListener(this))
        // 显示Loading View
        mlytProgress?.visibility = View.VISIBLE
        VolleyManager.getInstance(this@WatchOsUpdateActivity).addToRequestQueue(jsonRequest)
    }

    fun getTAG(): String {
        return TAG
    }

    /**
     * Unlike checkWatchVersionNow, this checks neither role nor watchId and shows no loading view.
     * Its failures go to ToastErrorListener.
     */
    fun watchUpgrade() {
        val jsonObject = JSONObject()
        try {
            jsonObject.put("userId", DataManager.getInstance().loginResponse.userId)
            jsonObject.put("childId", DataManager.getInstance().currentChildInfo.childId)
            jsonObject.put("SessionKey", DataManager.getInstance().loginResponse.sessionKey)
        } catch (e: JSONException) {
            e.printStackTrace()
        }

        val jsonRequest = JsonObjectRequest(Request.Method.POST, ApiConfig.BASE_URL + "/service/V2/WatchService.asmx/WatchUpgradeV2", jsonObject,
            WatchOsUpdateVersionListener(this, VersionInfoBean::class.java), ToastErrorListener)
        VolleyManager.getInstance(this@WatchOsUpdateActivity).addToRequestQueue(jsonRequest)
    }


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Matches on the result code, not the request code. The settings screen must send an
        // intent with result 104, because data is force-unwrapped.
        if (resultCode == updateRequestCode) {
            val intent = Intent()
            isAutoUpdate = data!!.getBooleanExtra(autoUpdateKey, false)
            intent.putExtra(autoUpdateKey, isAutoUpdate)
            // Forwards the new flag to this activity's caller under the same code 104.
            setResult(updateRequestCode, intent)
        }
    }

    override fun onClick(v: View?) {
        // A null view matches no branch, so nothing happens.
        when (v?.id) {
            R.id.listImageView -> jumpToSetting()

            R.id.ic_back -> {
                handleBackAction()
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_watchos_update)
        mToolbar = findViewById(R.id.toolbar)
        mName = mToolbar?.findViewById(R.id.title)
        mRightIcon = mToolbar?.findViewById(R.id.listImageView)
        mBackIcon = mToolbar?.findViewById(R.id.ic_back)
        mUpdate = findViewById(R.id.update)
        mIcon = findViewById(R.id.icon)
        mWatchName = findViewById(R.id.tv_watch_name)
        mStatus = findViewById(R.id.tv_status)
        mTip = findViewById(R.id.tv_update_tip)
        mVersion = findViewById(R.id.versioncode)
        mSize = findViewById(R.id.size)
        mDesc = findViewById(R.id.tv_desc)
        mWaitupdate = findViewById(R.id.tv_waitupdate)
        mlytDesc = findViewById(R.id.lyt_desc)
        mlytProgress = findViewById(R.id.lyt_progress)

        // 设置Icon
        mRightIcon?.setImageResource(R.drawable.ic_settings)
        // The settings icon is shown only when WatchVersionUtils accepts the current watch
        // version. Otherwise it is removed from the layout.
        if (WatchVersionUtils.isCurrentNonLegacyExcludingKii()) {
            mRightIcon?.visibility = View.VISIBLE
        } else {
            mRightIcon?.visibility = View.GONE
        }

        mBackIcon?.visibility = View.VISIBLE
        mName?.text = getText(R.string.version_check)

        mRightIcon?.setOnClickListener(this)
        mBackIcon?.setOnClickListener(this)

        // This is the initial button action. updateUi later replaces it with
        // WatchOsUpdateUiClickListener.
        mUpdate?.setOnClickListener(WatchOsUpdateClickListener(this))
        // 获取初始化数据
        initData()
    }

    fun updateUi(bean: VersionInfoBean) {

        // 设置View可见
        mlytDesc?.visibility = View.VISIBLE
        mStatus?.visibility = View.GONE
        mTip?.visibility = View.GONE

        // The server sends line breaks as a literal backslash followed by n. For example, "a\nb"
        // as raw text is shown as "a" and "b" on two lines.
        mDesc?.text = bean.versionDesc.replace("\\n", "\n")
        mVersion?.text = bean.versionCode
        // For example, a size of 12 gives "12MB  " followed by the timestamp formatted as year,
        // month and day.
        mSize?.text = "${bean.size}MB  " +
            DateUtils.formatTimestamp(bean.timeTick, "yyyy年MM月dd日")
        mUpdate?.text = getString(R.string.update_now)

        // Replacing the listener changes what the same button does once update details are shown.
        mUpdate?.setOnClickListener(WatchOsUpdateUiClickListener(this))
    }


    companion object {
        /**
         * The setters are private, so other classes can read these keys but not change them. The
         * key names the boolean extra in every intent this activity reads or sends.
         */
        var autoUpdateKey = "autoupdate"
            private set
        var updateRequestCode = 104
            private set
    }
}
