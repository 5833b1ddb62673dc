/*
 * Hosts the main screen after login. It loads the user's child track list from the server, fills a
 * four-tab bottom bar whose tabs map by index to a list of fragments, and routes push intents to
 * notification screens. onCreate builds the toolbar and tabs, posts the track request, starts
 * SocketService and tries the JCManager login. The response sends the user to login, to QR
 * scanning when no device comes back, or stores the list and shows the first fragment.
 * currentPosition, mFirstRefresh and mIsFirstResponse carry state between tab callbacks, responses
 * and onNewIntent, and push, chat and socket listeners are registered only between onResume and
 * onPause.
 */
package cn.ixneto.appring.ui.avtivity.main

import android.Manifest
import android.content.Intent
import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v7.widget.Toolbar
import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import cn.ixneto.appring.R
import cn.ixneto.appring.config.ServerConfig
import cn.ixneto.appring.app.DataManager
import cn.ixneto.appring.app.startup.RingApplication
import cn.ixneto.appring.component.cache.AppCacheUtils
import cn.ixneto.appring.common.log.Logger
import cn.ixneto.appring.component.network.BeanListResponseListener
import cn.ixneto.appring.component.network.BusinessError
import cn.ixneto.appring.component.network.NetworkManager
import cn.ixneto.appring.component.network.RequestManager
import cn.ixneto.appring.component.network.socket.NewChatHandler
import cn.ixneto.appring.component.network.socket.SocketConnectHandler
import cn.ixneto.appring.component.network.socket.VoiceChatHandler
import cn.ixneto.appring.component.receiver.CustomMIPushReceiver
import cn.ixneto.appring.component.service.SocketService
import cn.ixneto.appring.data.bean.ChildTrackInfo
import cn.ixneto.appring.zenrimex.JCWrapper.JCManager
import cn.ixneto.appring.k2.listener.Listener.ReceiveNewChatListener
import cn.ixneto.appring.k2.listener.Listener.SocketConnectListener
import cn.ixneto.appring.k2.listener.Listener.SocketDisConnectListener
import cn.ixneto.appring.k2.ui.magicSchool.MagicNotifyActivity
import cn.ixneto.appring.k2.ui.notificationCenter.MessegeCenterActivity
import cn.ixneto.appring.k2.ui.watchContacts.AddFriendActivity
import cn.ixneto.appring.k2.ui.watchContacts.AddFriendByQRActivity
import cn.ixneto.appring.k2.ui.watchContacts.FriendMenuFragment
import cn.ixneto.appring.k2.ui.weather.WeatherNotifyActivity
import cn.ixneto.appring.k2.utils.StringUtils2
import cn.ixneto.appring.ui.avtivity.base.BaseNoActionBarActivity
import cn.ixneto.appring.ui.avtivity.component.HighTemNotifyActivity
import cn.ixneto.appring.ui.avtivity.component.chat.CallActivity
import cn.ixneto.appring.ui.avtivity.component.path.MDPathHistoryActivity
import cn.ixneto.appring.ui.avtivity.component.right.ScanQRCodeActivity
import cn.ixneto.appring.ui.avtivity.component.right.WebViewActivity
import cn.ixneto.appring.ui.avtivity.login.LoginActivity
import cn.ixneto.appring.ui.fragment.main.ChatMenuFragment
import cn.ixneto.appring.ui.fragment.main.LocationFragment
import cn.ixneto.appring.ui.fragment.main.MineFragment
import cn.ixneto.appring.ui.fragment.main.RightMenuFragment
import cn.ixneto.appring.ui.fragment.main.WatchFragment
import cn.ixneto.appring.update.VersionUpdate
import cn.ixneto.appring.utils.PreferenceUtils
import cn.ixneto.appring.utils.ToastUtils
import com.android.volley.Request
import com.android.volley.Response
import com.android.volley.toolbox.JsonObjectRequest
import com.ashokvarma.bottomnavigation.BadgeItem
import com.ashokvarma.bottomnavigation.BottomNavigationBar
import com.ashokvarma.bottomnavigation.BottomNavigationItem
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

class DispatchActivity : BaseNoActionBarActivity(), CustomMIPushReceiver.OnReceivedNewVoiceListener, ReceiveNewChatListener, SocketConnectListener, SocketDisConnectListener, FriendMenuFragment.AddFriendListener, BottomNavigationBar.OnTabSelectedListener {
    val TAG = DispatchActivity::class.java.simpleName
    /**
     * One badge instance is shared: it is attached to the message tab in initBottomNavigation and
     * its text is rewritten by setUnreadVoiceNum.
     */
    val numberBadgeItem = BadgeItem().g(4).a(R.color.red).setText("0")

    // 底部导航
    private var mBottomNavigationBar: BottomNavigationBar? = null
    /**
     * Built by getFragments in the same order as the bottom bar items, so a tab position indexes
     * straight into this list: 0 location, 1 chat, 2 watch, 3 mine.
     */
    private var mFragments: ArrayList<Fragment>? = null

    private var mToolbar: Toolbar? = null
    private var mName: TextView? = null
    private var mLeftTv: TextView? = null
    private var mSocketStatus: TextView? = null
    private var mMessegeIcon: ImageView? = null
    private var mRightIcon: ImageView? = null

    // 版本更新
    private var meVersionCheck: VersionUpdate? = null

    // 当前界面
    private var currentPosition = 0

    // 刷新数据
    private var mFirstRefresh = true

    // 第一次响应
    private var mIsFirstResponse = true

    /**
     * Order matters here: the toolbar views are looked up before initBottomNavigation and
     * loadBabyTrackInfoData, because the track response later writes the child's nick name into
     * mName.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_dispatch)
        mToolbar = findViewById<View>(R.id.toolbar) as Toolbar?
        mName = mToolbar?.findViewById<View>(R.id.title) as TextView?
        mLeftTv = mToolbar?.findViewById<View>(R.id.leftActionTv) as TextView?
        mRightIcon = mToolbar?.findViewById<View>(R.id.listImageView) as ImageView?
        mMessegeIcon = mToolbar?.findViewById<View>(R.id.ic_messege) as ImageView?
        mSocketStatus = findViewById<View>(R.id.tv_socket_status) as TextView?

        mLeftTv?.text = getString(R.string.track_history)
        // Tabs and mFragments must exist before the track request is queued, since its response
        // may call b and h on the bar.
        initBottomNavigation()
        // Sends the user to login and finishes this activity right away if DataManager holds no
        // login response.
        loadBabyTrackInfoData()
        mRightIcon?.visibility = View.VISIBLE
        mRightIcon?.setOnClickListener { showMenu() }

        mLeftTv?.setOnClickListener { startActivity(Intent(this@DispatchActivity, MDPathHistoryActivity::class.java)) }
        mLeftTv?.setVisibility(View.VISIBLE)
        mMessegeIcon?.visibility = View.VISIBLE
        mMessegeIcon?.setOnClickListener { startActivity(Intent(this@DispatchActivity, MessegeCenterActivity::class.java)) }

        // 版本检查
        meVersionCheck = VersionUpdate(this)

        // 初始启动socket
        startService2()

        // Runs even when loadBabyTrackInfoData has just redirected to login; loginZenrimex returns
        // on its own when there is no login response.
        loginZenrimex()
    }

    /**
     * Asks for seven runtime permissions after the track list arrives, and each result is only
     * logged with the permission name in front, choosing one of three messages from the flags b
     * and c; nothing here reacts to a refusal.
     */
    private fun initRxPermissions() {
        com.d.b.b(this).d(Manifest.permission.CAMERA,
                Manifest.permission.RECORD_AUDIO,
                Manifest.permission.READ_CONTACTS,
                Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.CALL_PHONE,
                Manifest.permission.READ_SMS,
                Manifest.permission.WRITE_EXTERNAL_STORAGE
        ).j { permission ->
            if (permission.b) {
                Log.d(TAG, permission.a + "权限以获取")
            } else if (permission.c) {
                Log.d(TAG, permission.a + "用户拒绝了该权限，没有选中『不再询问』")
            } else {
                Log.d(TAG, permission.a + " 用户拒绝了该权限，并且选中『不再询问』")
            }
        }
    }

    /**
     * Logs into the JCManager engine with the stored phone number as both arguments, and only when
     * the engine is neither logged in nor connected, so repeated calls from onCreate and
     * onNewIntent do not log in twice; a failed login is only logged.
     */
    private fun loginZenrimex() {
        val manager = DataManager.getInstance()
        val loginResponse = manager.loginResponse
        // The elvis return ends the method quietly when nobody is logged in.
        var phoneNum = (loginResponse ?: return).phoneNum
        Log.d(TAG, "phoneNum=" + phoneNum)
        if (!JCManager.getInstance().isLoggedIn &&
                !JCManager.getInstance().isConnected
        ) {
            if (!JCManager.getInstance().engine.login(phoneNum, phoneNum)) {
                Log.d(TAG, "loginZenrimex failed")
            }
        }
    }


    /**
     * Opens RightMenuFragment as a dialog each time the right toolbar icon is tapped.
     */
    private fun showMenu() {
        val rightMenuFragment = RightMenuFragment.newInstance()
        rightMenuFragment.show(supportFragmentManager, TAG)
    }

    /**
     * Adds the four items in the same order as getFragments, each with the same two colors, and
     * only the message item carries numberBadgeItem.
     */
    private fun initBottomNavigation() {
        mBottomNavigationBar = findViewById<View>(R.id.bottom_bar) as BottomNavigationBar
        mBottomNavigationBar?.a(1)
        mBottomNavigationBar?.b(1)

        mBottomNavigationBar?.a(BottomNavigationItem(R.drawable.ic_nvb_location, getString(R.string.location))
                .e(resources.getColor(R.color.bar_gray))
                .c(resources.getColor(R.color.blue)))
                ?.a(BottomNavigationItem(R.drawable.ic_nvb_message, getString(R.string.msg))
                        .e(resources.getColor(R.color.bar_gray))
                        .c(resources.getColor(R.color.blue))
                        .setBadgeItem(numberBadgeItem))
                ?.a(BottomNavigationItem(R.drawable.ic_nvb_feature, getString(R.string.function))
                        .e(resources.getColor(R.color.bar_gray))
                        .c(resources.getColor(R.color.blue)))
                ?.a(BottomNavigationItem(R.drawable.ic_nvb_mine, getString(R.string.mine))
                        .e(resources.getColor(R.color.bar_gray))
                        .c(resources.getColor(R.color.blue)))
                ?.f(0)
                ?.a()

        // Runs after the bar is built so the badge starts in this state until setUnreadVoiceNum
        // reads the stored unread count.
        numberBadgeItem.j()
        mFragments = getFragments()

        // This activity receives the bar's callbacks through a, b and c below.
        mBottomNavigationBar?.setTabSelectedListener(this)
    }

    private fun getFragments(): ArrayList<Fragment> {
        val fragments = ArrayList<Fragment>()
        fragments.add(LocationFragment.getInstance())
        fragments.add(ChatMenuFragment.getInstance())
        fragments.add(WatchFragment.getInstance())
        fragments.add(MineFragment.getInstance())
        return fragments
    }

    /**
     * super is not called, so nothing from the base classes is written to outState either.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        // 不保存状态，避免恢复旧的Fragment
    }



    /**
     * Reads the push "type" and "childid" extras and either switches to the chat tab or builds
     * intent1 for a notification screen. Types 8 to 11 and 17 to 22 all share one step: when the
     * chat tab (index 1) is not current, b is called on the current position and h(1) on the bar,
     * then the method returns without starting anything. Unknown types return as well.
     */
    private fun jumpToNotifyActivity(intent: Intent) {
        var intent1 = Intent()
        var i = intent.getIntExtra("type", 0)
        val childId = intent.getIntExtra("childid", 0)
        // childId defaults to 0 when the extra is missing; types 15, 25 and 27 use this lookup.
        val childTrackInfo = DataManager.getInstance().getChildTrackInfoById(childId)
        when (i) {
            8 -> {
                if (currentPosition != 1) {
                    b(currentPosition)
                    mBottomNavigationBar?.h(1)
                }
                return
            }
            9 -> {
                if (currentPosition != 1) {
                    b(currentPosition)
                    mBottomNavigationBar?.h(1)
                }
                return
            }
            10 -> {
                if (currentPosition != 1) {
                    b(currentPosition)
                    mBottomNavigationBar?.h(1)
                }
                return
            }
            11 -> {
                if (currentPosition != 1) {
                    b(currentPosition)
                    mBottomNavigationBar?.h(1)
                }
                return
            }
            14 -> {
                var name = intent.getStringExtra(WeatherNotifyActivity.WeatherExtraKeys.EXTRA_WEATHER)
                intent1 = Intent(this, WeatherNotifyActivity::class.java)
                intent1.putExtra(WeatherNotifyActivity.WeatherExtraKeys.EXTRA_WEATHER, name)
            }
            // Type 15 needs a matching child to supply the nick name; without one, nothing is
            // started.
            15 -> if (childTrackInfo != null) run {
                var name = intent.getStringExtra(MagicNotifyActivity.MagicExtraKeys.EXTRA_MAGIC)
                intent1 = Intent(this, MagicNotifyActivity::class.java)
                intent1.putExtra(MagicNotifyActivity.MagicExtraKeys.EXTRA_MAGIC, name)
                intent1.putExtra(MagicNotifyActivity.MagicExtraKeys.EXTRA_NICK_NAME, childTrackInfo.getNickName())
            } else
            //这里发生错误
                return
            // Type 16 forwards the URL to WebViewActivity, and forwards "Id" as "HASE_ID" only
            // when StringUtils2 does not treat it as empty.
            16 -> {
                var url = intent.getStringExtra("URL_TO_OPEN")
                intent1 = Intent(this, WebViewActivity::class.java)
                intent1.putExtra("URL_TO_OPEN", url)

                val obma = intent.getStringExtra("Id")
                if (!StringUtils2.isEmpty(obma)) {
                    intent1.putExtra("HASE_ID", obma)
                }
            }
            17 -> {
                if (currentPosition != 1) {
                    b(currentPosition)
                    mBottomNavigationBar?.h(1)
                }
                return
            }
            18 -> {
                if (currentPosition != 1) {
                    b(currentPosition)
                    mBottomNavigationBar?.h(1)
                }
                return
            }
            19 -> {
                if (currentPosition != 1) {
                    b(currentPosition)
                    mBottomNavigationBar?.h(1)
                }
                return
            }
            20 -> {
                if (currentPosition != 1) {
                    b(currentPosition)
                    mBottomNavigationBar?.h(1)
                }
                return
            }
            21 -> {
                if (currentPosition != 1) {
                    b(currentPosition)
                    mBottomNavigationBar?.h(1)
                }
                return
            }
            22 -> {
                if (currentPosition != 1) {
                    b(currentPosition)
                    mBottomNavigationBar?.h(1)
                }
                return
            }
            // Type 25 parses the "extra" JSON. With pType 0 and no running activities counted by
            // RingApplication it opens CallActivity with the child and the raw JSON; pType 1
            // returns. Any other pType, pType 0 while activities are running, or a JSON error
            // leaves intent1 without a component, so the check at the end starts nothing.
            25 -> {
                var extraInfo = intent.getStringExtra("extra")
                try {
                    val jObject = JSONObject(extraInfo)
                    val status = jObject.getInt("pType")
                    if (status == 0) {//0表示 接听 1表示挂断
                        val runningActivityCount = RingApplication.getInstance().getRunningActivityCount()
                        if (runningActivityCount == 0) {
                            var intent2 = Intent(this, CallActivity::class.java)
                            intent2.putExtra("childInfo", childTrackInfo)
                            intent2.putExtra("extra", extraInfo)
                            intent1 = intent2
                        }
                    } else if (status == 1) {
                        return
                    }
                } catch (e: JSONException) {
                    e.printStackTrace()
                }
            }
            // Type 27 needs a known child for the nick name and starts the alert with NEW_TASK and
            // CLEAR_TOP.
            27 -> {
                if (childTrackInfo == null) return
                intent1 = Intent(this, HighTemNotifyActivity::class.java)
                intent1.putExtra(HighTemNotifyActivity.HighTemExtraKeys.EXTRA_NICK_NAME, childTrackInfo.nickName)
                intent1.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP)
            }
            else -> return
        }

        // intent1 starts as a bare Intent(), so only the branches that assigned a class-based
        // intent reach startActivity.
        if (intent1.component != null) startActivity(intent1)
    }

    /**
     * Puts LocationFragment into containerLayout on the first successful response only; later tab
     * changes go through c.
     */
    private fun setDefaultFragment() {
        var transaction = supportFragmentManager.a()
        transaction.a(R.id.containerLayout, LocationFragment.getInstance())
        transaction.i()
    }

    /**
     * POSTs userId and SessionKey to the track list service and shows the loading dialog before
     * queuing; both the response and the error listener dismiss it.
     */
    private fun loadBabyTrackInfoData() {
        val manager = DataManager.getInstance()
        val loginResponse = manager.loginResponse
        if (loginResponse == null) {
            Logger.debug(TAG, "Attention! try to atttain without login!")
            gotoLogin()
            return
        }
        val jsonObject = JSONObject()
        try {
            jsonObject.put("userId", loginResponse.userId)
            // Reads loginResponse again from DataManager instead of the local checked above; a
            // JSONException while building the body sends the user to login.
            jsonObject.put("SessionKey", DataManager.getInstance().loginResponse.sessionKey)
        } catch (e: JSONException) {
            e.printStackTrace()
            gotoLogin()
            return
        }

        val request = JsonObjectRequest(Request.Method.POST, ServerConfig.BASE_URL + "/Service/V2/ChildrenService.asmx/GetMainChildTrackListZipV2", jsonObject,
                object : BeanListResponseListener<ChildTrackInfo>(ChildTrackInfo::class.java) {
                    // Handles one response per refresh: mFirstRefresh must be true on entry, and
                    // onNewIntent sets it to true before reloading. Trace: on launch the flag is
                    // true, so the list is handled and the flag turns false; if a second response
                    // arrived without onNewIntent, it would go to login.
                    override fun onResponse(e: BusinessError?, jsonObject: JSONObject?, jsonArray: JSONArray?, t: ChildTrackInfo?, beanList: List<ChildTrackInfo>?) {
                        Logger.debug(TAG, "onResponse")
                        if (!mFirstRefresh) {
                            gotoLogin()
                            return
                        }
                        mFirstRefresh = false

                        dismissLoadingDialog()
                        // A business error sends the user to login and shows its message.
                        if (e != null) {
                            gotoLogin()
                            ToastUtils.show(e.message)
                        } else {
                            if (beanList == null) {
                                Logger.debug(TAG, "beanList is null")
                            } else {
                                Logger.debug(TAG, "beanList.size()=" + beanList!!.size)
                            }
                            // An empty or null list means no device is bound: ScanQRCodeActivity
                            // is opened with needLoginKey set to true and this activity is
                            // finished.
                            if (beanList == null || beanList.size == 0) {
                                ToastUtils.show(R.string.no_device_tip)
                                val intent = Intent(this@DispatchActivity, ScanQRCodeActivity::class.java)
                                intent.putExtra(needLoginKey, true)
                                finish()
                                startActivity(intent)
                            } else {
                                Logger.debug(TAG, "userId:" + DataManager.getInstance().loginResponse.userId)
                                Logger.debug(TAG, "System.currentTimeMillis():" + System.currentTimeMillis())
                                Logger.debug(TAG, "beanList.get(0):" + beanList!![0])
                                // The list is stored in memory and in the app cache before
                                // anything below reads currentChildInfo.
                                DataManager.getInstance().setChildTrackInfos(beanList)
                                AppCacheUtils.saveChildTrackInfos(this@DispatchActivity.packageName, beanList)
                                initRxPermissions()
                                setUnreadVoiceNum()
                                if (mName != null) mName!!.text = DataManager.getInstance().currentChildInfo.getNickName()
                                // The first successful response does the one-time setup: push
                                // routing from the launch intent, the default fragment and the
                                // version check. Later responses (after onNewIntent) switch back
                                // to tab 0, or refresh LocationFragment when it is already
                                // current.
                                if (mIsFirstResponse) {
                                    // This is the activity's launch intent; onNewIntent does not
                                    // call setIntent, so newer intents are not read here.
                                    val pushData = intent.getBooleanExtra("from_push", false)
                                    if (pushData) {
                                        jumpToNotifyActivity(intent)
                                    }
                                    setDefaultFragment()
                                    if (null != meVersionCheck) {
                                        meVersionCheck!!.check()
                                    }
                                    mIsFirstResponse = false
                                } else {
                                    if (currentPosition != 0) {
                                        this@DispatchActivity.b(currentPosition)
                                        mBottomNavigationBar?.h(0)
                                    } else {
                                        LocationFragment.getInstance().refresh()
                                    }
                                }
                            }
                        }
                    }

                }, Response.ErrorListener {
            dismissLoadingDialog()
            ToastUtils.show(R.string.network_exception)
            gotoLogin()
        })
        showLoadingDialog()
        RequestManager.getInstance(applicationContext).addRequest(request)
    }

    /**
     * Shows the unread voice count for the logged-in user on the message tab badge, read from the
     * "sp_jpush_name" preferences with a key of user id followed by "Voice_Num_Key". Example: user
     * 42 reads "42Voice_Num_Key"; a stored 3 sets the badge text to "3", while 0 or a missing key
     * takes the j() branch. Nothing changes when there is no current child or its childId is 0 or
     * less.
     */
    fun  setUnreadVoiceNum(){
        val currentChildInfo = DataManager.getInstance().currentChildInfo
        if(currentChildInfo != null && currentChildInfo.childId > 0){
            val userid = DataManager.getInstance().loginResponse.userId
            val saveKey = String.format("%d%s", userid, "Voice_Num_Key")
            val unReadVoiceNum = PreferenceUtils.getInt("sp_jpush_name", saveKey, 0)
            if ( unReadVoiceNum > 0) {
                numberBadgeItem.i()
                numberBadgeItem.setText(unReadVoiceNum.toString())
            } else {
                numberBadgeItem.j()
            }
        }
    }

        /**
         * Only the toolbar title follows a child change; fragments are not refreshed here.
         */
        fun onChildChange(info: ChildTrackInfo) {
        mName?.text = info.nickName
    }

    /**
     * Finishes this activity before opening LoginActivity with ExtraExitAccountFlag set, so the
     * user does not return to this screen.
     */
    private fun gotoLogin() {
        val it = Intent(this, LoginActivity::class.java)
        it.putExtra("ExtraExitAccountFlag", true)
        finish()
        startActivity(it)
    }

    override fun a(position: Int) {}


    /**
     * Runs a transaction on the fragment at the given tab position; jumpToNotifyActivity and the
     * track response also call it directly with currentPosition before moving the bar.
     */
    override fun b(position: Int) {
        if (mFragments != null) {
            var ft = supportFragmentManager.a()
            ft.a(mFragments!!.get(position))
            ft.j()
        }
    }

    /**
     * Records the new tab in currentPosition, then for a position inside mFragments runs a
     * transaction whose member depends on whether the fragment was already added, and refreshes
     * the badge. The "track history" text in the toolbar shows only on tab 0.
     */
    override fun c(position: Int) {
        currentPosition = position
        if (mFragments != null) {
            if (position < mFragments!!.size) {
                val ft = supportFragmentManager.a()

                val fragment = mFragments!![position]
                if (fragment.isAdded) {
                    ft.b(R.id.containerLayout, fragment)
                } else {
                    ft.a(R.id.containerLayout, fragment)
                }

                ft.j()
                setUnreadVoiceNum()
            }
            if(position == 0){
                mLeftTv?.setVisibility(View.VISIBLE)
            }else{
                mLeftTv?.setVisibility(View.GONE)
            }
        }
    }

    /**
     * Called by CustomMIPushReceiver while this activity is registered; the badge update is posted
     * to the UI thread, and the chat list is refreshed only when tab 1 is selected.
     */
    override fun onReceivedNewVoice() {
        runOnUiThread { setUnreadVoiceNum() }
        if (mBottomNavigationBar != null && mBottomNavigationBar!!.currentSelectedPosition == 1) {//当前界面在 "聊天" 界面
            ChatMenuFragment.getInstance().refresh()
        }
    }

    /**
     * Registers this activity with every push and socket source; onPause clears the same set, so
     * callbacks arrive only while it is in the foreground. The socket status text is visible only
     * in debug mode 1.
     */
    override fun onResume() {
        super.onResume()
        mSocketStatus?.setVisibility(if (ServerConfig.getDebugMode() == 1) View.VISIBLE else View.GONE)
        CustomMIPushReceiver.setOnReceivedNewVoiceListener(this)

        NewChatHandler.setListener(this as ReceiveNewChatListener)
        VoiceChatHandler.setListener(this as ReceiveNewChatListener)
        SocketConnectHandler.setListener(this as SocketConnectListener)
        NetworkManager.setListener(this as SocketDisConnectListener)

    }

    override fun onPause() {
        super.onPause()
        CustomMIPushReceiver.setOnReceivedNewVoiceListener(null)

        // The casts give null the listener type so each call resolves the same way as in onResume.
        NewChatHandler.setListener(null as ReceiveNewChatListener?)
        VoiceChatHandler.setListener(null as ReceiveNewChatListener?)
        SocketConnectHandler.setListener(null as SocketConnectListener?)
        NetworkManager.setListener(null as SocketDisConnectListener?)
    }


    /**
     * Push intents are routed without reloading; any other intent resets mFirstRefresh so the
     * reload's response is accepted and takes the later-response branch. Both paths restart
     * SocketService and retry the JCManager login.
     */
    override fun onNewIntent(intent: Intent?) {
        val data = intent!!.getBooleanExtra("from_push", false)
        if (data) {
            jumpToNotifyActivity(intent)
        } else {
            mFirstRefresh = true
            loadBabyTrackInfoData()
        }

        startService2()

        loginZenrimex()
    }

    override fun addFriendByTel() {
        startActivity(Intent(this, AddFriendActivity::class.java))
    }

    override fun addFriendByImei() {
        startActivity(Intent(this, AddFriendByQRActivity::class.java))
    }

    /**
     * Starts SocketService on every onCreate and onNewIntent.
     */
    private fun startService2() {
        val socketInent = Intent(this, SocketService::class.java)
        startService(socketInent)
    }


    /**
     * Socket callbacks only update the status text, posted to the UI thread.
     */
    override fun onConnect() {
        runOnUiThread {
            mSocketStatus?.text = getString(R.string.socket_connect)
        }
        Logger.info(TAG,"socket connect")
    }

    override fun onDisConnect() {
        runOnUiThread {
            mSocketStatus?.text = getString(R.string.socket_disconnect)
        }
        Logger.info(TAG,"socket disconnect")
    }

    companion object {
        /**
         * Extra key set to true when this activity sends a user without devices to
         * ScanQRCodeActivity.
         */
        val needLoginKey = "NEED_LOGIN"
    }


}
