/*
 * Hosts the main screen, where a four-tab bottom bar swaps shared fragment instances in and out of
 * one container and the toolbar offers history, list and message actions. On create, and on each
 * new intent that is not from a push, it checks the stored login. It then posts the user id and
 * session key to the child track list service and shows a loading dialog, leaving the reply to
 * separate handler classes. With no login it finishes and opens the login screen. Push intents are
 * routed by a numeric type either to the message tab or to a dedicated notification activity.
 * Chat, login-state and socket-status callbacks are set in onResume and set to null in onPause,
 * and their work is run on the UI thread to refresh track data, the unread badge and the debug
 * socket status line.
 */
package cn.ixneto.appring.ui.activity.main

import android.content.Intent
import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v7.widget.Toolbar
import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import cn.ixneto.appring.R
import cn.ixneto.appring.app.DataManager
import cn.ixneto.appring.app.startup.RingApplication
import cn.ixneto.appring.common.log.Logger
import cn.ixneto.appring.debug.WatchVersionUtils
import cn.ixneto.appring.component.network.SocketManager
import cn.ixneto.appring.component.network.VolleyManager
import cn.ixneto.appring.component.network.response.FamilyChatResponse
import cn.ixneto.appring.component.network.response.LoginStateResponse
import cn.ixneto.appring.component.network.response.PrivateChatResponse
import cn.ixneto.appring.component.service.SocketService
import cn.ixneto.appring.config.ApiConfig
import cn.ixneto.appring.data.bean.ChildTrackInfo
import cn.ixneto.appring.friends.ui.watchContacts.Listener
import cn.ixneto.appring.k2.ui.magicSchool.MagicNotifyActivity
import cn.ixneto.appring.friends.ui.watchContacts.AddFriendActivity
import cn.ixneto.appring.friends.ui.watchContacts.AddFriendByQRActivity
import cn.ixneto.appring.friends.ui.watchContacts.FriendMenuFragment
import cn.ixneto.appring.k2.ui.weather.WeatherNotifyActivity
import cn.ixneto.appring.k2.utils.StringUtils2
import cn.ixneto.appring.preferences.SessionPrefs
import cn.ixneto.appring.ui.activity.base.BaseNoActionBarActivity
import cn.ixneto.appring.ui.activity.component.HighTemNotifyActivity
import cn.ixneto.appring.ui.activity.component.chat.CallActivity
import cn.ixneto.appring.ui.activity.component.right.WebViewActivity
import cn.ixneto.appring.ui.activity.login.LoginActivity
import cn.ixneto.appring.ui.custom.AgreementDialog
import cn.ixneto.appring.ui.fragment.main.ChatMenuFragment
import cn.ixneto.appring.ui.fragment.main.LocationFragment
import cn.ixneto.appring.ui.fragment.main.MineFragment
import cn.ixneto.appring.ui.fragment.main.RightMenuFragment
import cn.ixneto.appring.ui.fragment.main.WatchFragment
import cn.ixneto.appring.update.VersionUpdate
import cn.ixneto.appring.utils.PreferenceUtils
import cn.ixneto.appring.zenrimex.JCWrapper.JCManager
import com.android.volley.toolbox.JsonObjectRequest
import com.ashokvarma.bottomnavigation.TextBadgeItem
import com.ashokvarma.bottomnavigation.BottomNavigationBar
import com.ashokvarma.bottomnavigation.BottomNavigationItem
import com.tbruyelle.rxpermissions.RxPermissions
import org.json.JSONException
import org.json.JSONObject
import java.util.ArrayList

/**
 * Activity for show home page of map, chat, watch and mine page
 */
class DispatchActivity : BaseNoActionBarActivity(), BottomNavigationBar.OnTabSelectedListener,
    FriendMenuFragment.FriendMenuListener, Listener.ReceiveNewChatListener,
    Listener.SocketConnectListener, Listener.SocketDisConnectListener {
    internal var bottomNavigationBar: BottomNavigationBar? = null
    /**
     * Badge on the message tab; its initial text "0" is never seen because it is hidden right
     * after the bar is initialised.
     */
    val badgeItem: TextBadgeItem = TextBadgeItem().setBorderWidth(4).setBackgroundColorResource(R.color.red).setText("0")
    private var toolbar: Toolbar? = null
    internal var titleView: TextView? = null
    private var leftTextView: TextView? = null
    internal var socketStatusView: TextView? = null
    private var listImageView: ImageView? = null
    private var messageIcon: ImageView? = null

    internal var versionUpdate: VersionUpdate? = null

    /**
     * Fragments indexed by tab position 0 to 3, built once in initBottomNavigationBar; the tab
     * callbacks check for null before using it.
     */
    private var mFragments: ArrayList<Fragment>? = null
    /**
     * Last position passed to onTabSelected; jumpToNotifyActivity reads it to decide whether the
     * message tab must be selected.
     */
    internal var currentPosition: Int = 0

    val TAG: String = DispatchActivity::class.java.simpleName
    /**
     * Set back to true whenever a non-push intent triggers a fresh track reload.
     */
    internal var firstRefresh: Boolean = true
    internal var isFirstResponse: Boolean = true

    companion object {
        /**
         * Private and never reassigned in this class, so getLoginFlag always returns "NEED_LOGIN".
         */
        private var loginFlag: String = "NEED_LOGIN"

        fun getLoginFlag(): String {
            return loginFlag
        }

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_dispatch)

        toolbar = findViewById(R.id.toolbar)
        titleView = toolbar?.findViewById(R.id.title)
        leftTextView = toolbar?.findViewById(R.id.leftActionTv)
        listImageView = toolbar?.findViewById(R.id.listImageView)
        messageIcon = toolbar?.findViewById(R.id.ic_messege)
        socketStatusView = findViewById(R.id.tv_socket_status)

        leftTextView?.text = getString(R.string.track_history)

        // Order matters: initBottomNavigationBar fills mFragments, which the tab listener and
        // setDefaultFragment use, before the track request is queued.
        initBottomNavigationBar()
        loadBabyTrackInfoData()

        listImageView?.visibility = View.VISIBLE
        listImageView?.setOnClickListener(ActionButtonClickListener(this))

        leftTextView?.setOnClickListener(PathHistoryClickListener(this))

        leftTextView?.visibility = View.VISIBLE//足迹
        messageIcon?.visibility = View.VISIBLE
        messageIcon?.setOnClickListener(MessageCenterClickListener(this))


        versionUpdate = VersionUpdate(this)
        // Also called from onNewIntent; Android keeps one instance of a started service, so
        // repeated calls do not create a second one.
        startSocketService()
    }

    internal fun initRxPermissions() {
        // requestEach delivers a separate result for each listed permission to
        // PermissionResultLogger rather than one combined answer.
        RxPermissions(this)
            .requestEach(
                "android.permission.CAMERA",
                "android.permission.RECORD_AUDIO",
                "android.permission.READ_CONTACTS",
                "android.permission.ACCESS_COARSE_LOCATION",
                "android.permission.WRITE_EXTERNAL_STORAGE"
            )
            .subscribe(PermissionResultLogger(this))
    }

    /**
     * 初始化BottomNavigationBar
     */
    private fun initBottomNavigationBar() {
        bottomNavigationBar = findViewById(R.id.bottom_bar)

        bottomNavigationBar?.setMode(BottomNavigationBar.MODE_FIXED)
        bottomNavigationBar?.setBackgroundStyle(BottomNavigationBar.BACKGROUND_STYLE_STATIC)

        bottomNavigationBar?.addItem(
            BottomNavigationItem(R.drawable.ic_nvb_location, getString(R.string.location))
                .setInActiveColor(resources.getColor(R.color.bar_gray))
                .setActiveColor(resources.getColor(R.color.blue))
        )?.addItem(BottomNavigationItem(R.drawable.ic_nvb_message, getString(R.string.msg))
                .setInActiveColor(resources.getColor(R.color.bar_gray))
                .setActiveColor(resources.getColor(R.color.blue))
                .setBadgeItem(badgeItem)
        )?.addItem(BottomNavigationItem(R.drawable.ic_nvb_feature, getString(R.string.function))
                .setInActiveColor(resources.getColor(R.color.bar_gray))
                .setActiveColor(resources.getColor(R.color.blue))
        )?.addItem(BottomNavigationItem(R.drawable.ic_nvb_mine, getString(R.string.mine))
                .setInActiveColor(resources.getColor(R.color.bar_gray))
                .setActiveColor(resources.getColor(R.color.blue))
        )
            ?.setFirstSelectedPosition(0)
            ?.initialise()

        badgeItem.hide()
        mFragments = createFragments()

        // The listener is attached only after mFragments exists, so every tab callback finds the
        // list ready.
        bottomNavigationBar?.setTabSelectedListener(this)

    }

    /**
     * Uses the shared instance of each fragment, so list index equals tab index: 0 location, 1
     * chat, 2 watch, 3 mine, matching the order the bar items were added.
     */
    private fun createFragments(): ArrayList<Fragment> {
        val list = ArrayList<Fragment>()
        list.add(LocationFragment.instance)
        list.add(ChatMenuFragment.instance)
        list.add(WatchFragment.instance)
        list.add(MineFragment.instance)
        return list//把四个fragment加进去

    }

    /**
     * Adds the location fragment directly; the !! throws if this runs before
     * initBottomNavigationBar has filled mFragments.
     */
    internal fun setDefaultFragment() {
        val transaction = supportFragmentManager.beginTransaction()
        transaction.add(R.id.containerLayout, mFragments!![0])
        transaction.commit()
    }


    // 判断是否已登录
    private fun loadBabyTrackInfoData() {
        // Without a stored login no request can be built, so control goes to the login screen and
        // stops here.
        val loginResponse = DataManager.getInstance().loginResponse
        if (loginResponse == null) {
            Logger.e(TAG, "Attention! try to atttain without login!")
            gotoLogin()//如果未登陆
            return
        }
        // Request body holds two keys, "userId" and "SessionKey", both read from the stored login
        // response.
        val map = JSONObject()
        try {

            map.put("userId", loginResponse.userId)

            val mLoginResponse = DataManager.getInstance().loginResponse
            map.put("SessionKey", mLoginResponse.sessionKey)
        } catch (e: JSONException) {
            e.printStackTrace()
            gotoLogin()
            return
        }

        // method 1 is POST
        val request = JsonObjectRequest(
            1, ApiConfig.BASE_URL
                    + "/Service/V2/ChildrenService.asmx/GetMainChildTrackListZipV2", map, DispatchResponseHandler(this
                , ChildTrackInfo::class.java),
            DispatchVolleyErrorListener(this)
        )

        // The loading dialog is shown before queuing so it is already visible when Volley hands
        // the reply to DispatchResponseHandler or DispatchVolleyErrorListener.
        showLoadingDialog()
        VolleyManager.getInstance(applicationContext).addToRequestQueue(request)
    }

    // 跳转到登录界面
    internal fun gotoLogin() {
        val intent = Intent(this@DispatchActivity, LoginActivity::class.java)
        intent.putExtra("ExtraExitAccountFlag", true)
        // The login screen receives "ExtraExitAccountFlag" set to true, and this screen is
        // finished so it is not left in the back stack beneath the login screen.
        finish()
        startActivity(intent)
    }

    internal fun loginZenrimex() {
        val phoneNum = DataManager.getInstance().loginResponse.phoneNum
        Log.d(TAG, "phoneNum=$phoneNum")
        // Short-circuit order: login is attempted only when the client is neither logged in nor
        // logging in, and a failure is logged only when that attempt returns false; the phone
        // number is passed as both arguments.
        if (!JCManager.getInstance().isLoggedIn()
            && !JCManager.getInstance().isLoggingIn()
            && !JCManager.getInstance().client.login(phoneNum, phoneNum)
        ) {
            Log.d(TAG, "loginZenrimex failed")
        }
    }

    override fun onNewIntent(intent: Intent?) {
        Log.d(TAG, "onNewIntent")
        // A push intent only routes to its target and skips the reload; any other intent resets
        // firstRefresh and reloads track data, and both paths start the socket service again.
        if (intent!!.getBooleanExtra("from_push", false)) {
            jumpToNotifyActivity(intent)
        } else {
            firstRefresh = true
            loadBabyTrackInfoData()

        }
        startSocketService()
    }

    internal fun jumpToNotifyActivity(intent: Intent) {
        var newIntent = Intent()
        val type = intent.getIntExtra("type", 0)
        val childid = intent.getIntExtra("childid", 0)
        // childid defaults to 0 when absent and the lookup may return null; only type 15 checks
        // for null, while 25 and 27 pass the value on as it is.
        val currentChild = DataManager.getInstance().getChildTrackInfoById(childid)

        when (type) {
            // These types only switch to the message tab and start no activity. Example: type 9
            // while tab 3 is current removes tab 3's fragment and selects tab 1; if tab 1 is
            // already current nothing changes.
            8, 9, 10, 11, 17, 18, 19, 20, 21, 22 -> {
                val position = currentPosition
                if (position != 1) {
                    this.onTabUnselected(position)
                    bottomNavigationBar?.selectTab(1)
                }
                return
            }
            14 -> {
                val data = intent.getStringExtra(WeatherNotifyActivity.extrasKey)
                newIntent = Intent(this, WeatherNotifyActivity::class.java)
                newIntent.putExtra(WeatherNotifyActivity.extrasKey, data)
            }
            15 -> {
                if (currentChild == null) {
                    return
                }
                val time = intent.getStringExtra(MagicNotifyActivity.getExtrasKey())
                newIntent = Intent(this, MagicNotifyActivity::class.java)
                newIntent.putExtra(MagicNotifyActivity.getExtrasKey(), time)
                newIntent.putExtra(MagicNotifyActivity.getChildNameKey(), currentChild.nickName)
            }
            16 -> {
                val url = intent.getStringExtra("URL_TO_OPEN")
                newIntent = Intent(this, WebViewActivity::class.java)
                newIntent.putExtra("URL_TO_OPEN", url)
                val alertId = intent.getStringExtra("HASE_ID")
                // "HASE_ID" is forwarded only when the push carried a non-empty one.
                if (!StringUtils2.isEmpty(alertId))
                    newIntent.putExtra("HASE_ID", alertId)
            }
            25 -> {
                val extra = intent.getStringExtra("extra")
                try {
                    val json = JSONObject(extra)
                    val pType = json.getInt("pType")
                    // The call screen opens only when pType is 0 and the application reports
                    // inVideoCall as 0; a malformed "extra" JSON also returns without opening
                    // anything.
                    if (pType == 0
                        && RingApplication.getInstance().inVideoCall == 0
                    ) {
                        newIntent = Intent(this, CallActivity::class.java)
                        newIntent.putExtra("childInfo", currentChild)
                        newIntent.putExtra("extra", extra)
                    } else {
                        // 没有可打开的界面
                        return
                    }
                } catch (e: JSONException) {
                    e.printStackTrace()
                    return
                }

            }
            27 -> {
                newIntent = Intent(this, HighTemNotifyActivity::class.java)
                newIntent.putExtra(HighTemNotifyActivity.EXTRA_NAME, currentChild?.nickName)
                // Only this branch sets flags, starting a new task and clearing activities above
                // an existing instance of the target.
                newIntent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP
            }
            else -> return
        }
        // Reached only by types 14, 15, 16, 25 and 27 after newIntent was built; every other path
        // has already returned.
        startActivity(newIntent)
    }

    override fun onPause() {
        super.onPause()


        // Pairs with onResume: each of the four callbacks set there is set to null here whenever
        // the screen leaves the foreground.
        PrivateChatResponse.setListener(null)
        FamilyChatResponse.setListener(null)
        LoginStateResponse.setCallback(null)
        SocketManager.setStatusListener(null)

    }


    override fun onResume() {
        super.onResume()

        // Recomputed on each resume; the socket status line is visible only when ApiConfig debug
        // mode equals 1.
        socketStatusView?.visibility = if (ApiConfig.getDebugMode() == 1) View.VISIBLE else View.GONE//是否显示socket连接状态

        // Private and family chat messages both lead to onReceivedNewVoice.
        PrivateChatResponse.setListener { onReceivedNewVoice() }
        FamilyChatResponse.setListener { onReceivedNewVoice() }
        LoginStateResponse.setCallback(this)
        SocketManager.setStatusListener(this)
    }


    //检查是否需要显示阿里弹窗
    internal fun checkShowAli(list: List<ChildTrackInfo>) {
        // The dialog is shown only while SessionPrefs reports it has not been shown, and at most
        // once per call, since the loop stops at the first child that passes
        // WatchVersionUtils.isK2VersionAbove24.
        if (!SessionPrefs.isAliShow()) {
            for (child in list) {
                if (WatchVersionUtils.isK2VersionAbove24(child)) {
                    showAliDialog()
                    break
                }
            }
        }

    }

    //显示阿里弹窗
    private fun showAliDialog(){
        val dialog = AgreementDialog(this)
        dialog.setListener(UpdateDialogCallback(this, dialog))
        dialog.show()
    }

    //阿里跳转
    internal fun jumpToWebView(){
        val i = Intent(this, WebViewActivity::class.java)
        i.putExtra("URL_TO_OPEN",
            "http://terms.alicdn.com/legal-agreement/terms/suit_bu1_tmall/suit_bu1_tmall201801301022_91277.html")
        i.putExtra("TITLE", getString(R.string.ali_terms))
        startActivity(i)

    }

    /**
     * Shows the right menu
     */
    internal fun showMenu() {
        RightMenuFragment.newInstance().show(this.supportFragmentManager, TAG)
    }

    override fun onTabSelected(position: Int) {
        // Recorded before the bounds check, so currentPosition changes even for a position with no
        // fragment.
        currentPosition = position
        if (mFragments != null) {
            if (position < mFragments!!.size) {
                val fm = supportFragmentManager
                val transaction = fm.beginTransaction()
                val fragment = mFragments!![position]
                // replace is used when the fragment is still added and add otherwise, so either
                // way the container ends up showing this tab's fragment.
                if (fragment.isAdded) {
                    transaction.replace(R.id.containerLayout, fragment)
                } else {
                    transaction.add(R.id.containerLayout, fragment)
                }
                transaction.commit()

                setUnreadVoiceNum()//设置未读数字
            }

            // The track history action belongs to the location tab only, so it is hidden on every
            // other tab.
            if (position == 0) {
                leftTextView?.setVisibility(View.VISIBLE)
            } else {
                leftTextView?.setVisibility(View.GONE)
            }

        }
    }

    /**
     * 未读消息
     */
    fun setUnreadVoiceNum() {
        // Leaves the badge unchanged when there is no current child or its id is 0 or below.
        val mcurrentchild = DataManager.getInstance().currentChildInfo
        if (null != mcurrentchild) {
            val childId = mcurrentchild.childId
            if (childId <= 0) {
                return
            }

            // Per-user key: userId 42 gives "42Voice_Num_Key", read from the preferences file
            // "sp_jpush_name" with a default of 0.
            val key =
                String.format("%d%s", DataManager.getInstance().loginResponse.userId, "Voice_Num_Key")
            val voice_num =
                PreferenceUtils.getInt3(
                    "sp_jpush_name",
                    key, 0
                )
            // A count of 3 shows the badge with "3"; 0 or a negative count hides it.
            if (voice_num > 0) {
                badgeItem.show()
                badgeItem.setText(voice_num.toString())
            } else {
                badgeItem.hide()
            }
        }
    }

    override fun onTabUnselected(position: Int) {
        if (mFragments != null) {
            val fm = supportFragmentManager
            val transaction = fm.beginTransaction()
            // Precondition: position must be a valid index into mFragments, 0 to 3, or this
            // throws.
            val fragment = mFragments!![position]
            transaction.remove(fragment)
            transaction.commit()
        }
    }

    /**
     * Reselecting the current tab changes nothing.
     */
    override fun onTabReselected(position: Int) {
    }

    fun onChildChange(info: ChildTrackInfo) {
        titleView?.text = info.nickName
    }

    override fun onAddManually() {
        startActivity(Intent(this, AddFriendActivity::class.java))
    }

    override fun onAddByQr() {
        startActivity(Intent(this, AddFriendByQRActivity::class.java))
    }

    override fun onConnect() {
        // runOnUiThread runs the status task on the main thread, at once if already there or
        // posted from any other thread.
        runOnUiThread(ShowConnectingStatusTask(this))
        Logger.i(TAG, "socket connect")
    }

    override fun onDisConnect() {
        runOnUiThread(ShowDisconnectStatusTask(this))
        Logger.i(TAG, "socket disconnect")
    }

    private fun startSocketService() {
        startService(Intent(this, SocketService::class.java))
    }

    /**
     * Because nothing is saved, a recreated activity starts fresh and onCreate rebuilds the bar
     * and fragment list from scratch.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        // 不调用super，不保存状态
    }
    override fun onReceivedNewVoice() {
        runOnUiThread(RefreshTrackingTask(this))
        // The chat list is refreshed directly only when the message tab, position 1, is selected.
        if (bottomNavigationBar?.currentSelectedPosition == 1) {
            ChatMenuFragment.instance.refresh()
        }
    }
}
