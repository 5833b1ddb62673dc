/*
 * Shows a story's detail screen: it reads the story id, title and entry source from the launching
 * Intent, fetches the story's audio info in a background task, and fills a header, a two-page
 * pager (description and chapter list) and a bottom action bar. The bottom bar switches between an
 * authorized layout (play, optional push) and an unauthorized one (buy, play, optional push, in a
 * single-price or chapter variant), chosen from the cached user's VIP flag and whether the goods
 * carry a price. Playback state lives in static fields of IDYAudioPlayerService; chapter taps and
 * play buttons write the play item and position there before asking IDYPlayerController to begin
 * or continue. Two receivers keep the screen current: a user-info receiver registered at
 * construction and removed in onDestroy triggers refetches, and a play-state receiver registered
 * in onResume and removed in onPause updates the header play icon. Click listeners reach the
 * activity through weak references.
 */
package cn.seldatra.android.opensdk.lib.story

import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.Uri
import android.os.AsyncTask
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.support.v4.app.FragmentPagerAdapter
import android.support.v4.content.LocalBroadcastManager
import android.text.TextUtils
import android.view.View

import cn.seldatra.android.opensdk.lib.BaseActivity
import cn.seldatra.android.opensdk.lib.IDYCommon
import cn.seldatra.android.opensdk.lib.IDYConfig
import cn.seldatra.android.opensdk.lib.SeldatraSdk
import cn.seldatra.android.opensdk.lib.R
import cn.seldatra.android.opensdk.lib.api.OnTaskCallback
import cn.seldatra.android.opensdk.lib.audioinfo.AudioInfoBean
import cn.seldatra.android.opensdk.lib.audioinfo.GetAudioInfoTask
import cn.seldatra.android.opensdk.lib.broadcast.BroadCaseManager
import cn.seldatra.android.opensdk.lib.broadcast.IDYUpdateUserInfoReceiver
import cn.seldatra.android.opensdk.lib.broadcast.OnUpdateUserInfoCallback
import cn.seldatra.android.opensdk.lib.net.trace.AppTrace
import cn.seldatra.android.opensdk.lib.payVip.PayVipListActivity
import cn.seldatra.android.opensdk.lib.play.IDYAudioPlayerService
import cn.seldatra.android.opensdk.lib.play.IDYPlayBroadcastReceiver
import cn.seldatra.android.opensdk.lib.play.IDYPlayerController
import cn.seldatra.android.opensdk.lib.play.OnReceiverPlayCommondCallback
import cn.seldatra.android.opensdk.lib.pushAudio.IDYPushConfig
import cn.seldatra.android.opensdk.lib.utils.AmountUtils
import cn.seldatra.android.opensdk.lib.utils.ConvertBeanToOutBeanUtils
import cn.seldatra.android.opensdk.lib.utils.ImageLoader

import com.google.gson.Gson

import android.support.design.widget.TabLayout
import android.support.v4.view.ViewPager
import android.support.v7.widget.Toolbar
import android.widget.ImageView
import android.widget.TextView

import java.lang.ref.WeakReference

/**
 * 故事详情
 */

class StoryDetailActivity : BaseActivity(), StoryDetailChaptersListFragment.OnListFragmentInteractionListener, OnReceiverPlayCommondCallback, OnUpdateUserInfoCallback {
    /**
     * These view properties run findViewById on every read instead of caching the view, so each
     * access is a fresh lookup in the current content view.
     */
    private val story_detail_title: TextView get() = findViewById(R.id.story_detail_title)
    private val story_detail_toolbar: Toolbar get() = findViewById(R.id.story_detail_toolbar)
    private val story_detail_audio_iv: ImageView get() = findViewById(R.id.story_detail_audio_iv)
    private val story_detail_audio_name: TextView get() = findViewById(R.id.story_detail_audio_name)
    private val story_detail_vp: ViewPager get() = findViewById(R.id.story_detail_vp)
    private val story_detail_tab: TabLayout get() = findViewById(R.id.story_detail_tab)
    private val story_detail_audio_price: TextView get() = findViewById(R.id.story_detail_audio_price)
    private val story_detail_audio_price_tag: ImageView get() = findViewById(R.id.story_detail_audio_price_tag)
    private val listen_detail_play_btn: ImageView get() = findViewById(R.id.listen_detail_play_btn)
    private val story_detail_authrorized_frame: View get() = findViewById(R.id.story_detail_authrorized_frame)
    private val story_detail_unauthrorized_frame: View get() = findViewById(R.id.story_detail_unauthrorized_frame)
    private val unauthrorized_single_cl: View get() = findViewById(R.id.unauthrorized_single_cl)
    private val unauthrorized_single_push: View get() = findViewById(R.id.unauthrorized_single_push)
    private val unauthrorized_single_push_tv: TextView get() = findViewById(R.id.unauthrorized_single_push_tv)
    private val unauthrorized_single_buy: View get() = findViewById(R.id.unauthrorized_single_buy)
    private val unauthrorized_chapters_cl: View get() = findViewById(R.id.unauthrorized_chapters_cl)
    private val unauthrorized_chapters_push: View get() = findViewById(R.id.unauthrorized_chapters_push)
    private val unauthrorized_chapters_push_tv: TextView get() = findViewById(R.id.unauthrorized_chapters_push_tv)
    private val unauthrorized_chapters_buy: View get() = findViewById(R.id.unauthrorized_chapters_buy)
    private val unauthrorized_chapters_play: View get() = findViewById(R.id.unauthrorized_chapters_play)
    private val unauthrorized_chapters_no_push_cl: View get() = findViewById(R.id.unauthrorized_chapters_no_push_cl)
    private val unauthrorized_chapters_no_push_buy: View get() = findViewById(R.id.unauthrorized_chapters_no_push_buy)
    private val unauthrorized_chapters_no_push_play: View get() = findViewById(R.id.unauthrorized_chapters_no_push_play)
    private val authrorized_push: View get() = findViewById(R.id.authrorized_push)
    private val authrorized_push_tv: TextView get() = findViewById(R.id.authrorized_push_tv)
    private val authrorized_play: View get() = findViewById(R.id.authrorized_play)

    /**
     * Both fragments are assigned only in initView; refreshView uses the chapter list fragment's
     * initialization state to tell the first load from a later refresh.
     */
    private lateinit var storyDetailInfoFragment: StoryDetailInfoFragment
    private lateinit var storyDetailChaptersListFragment: StoryDetailChaptersListFragment

    /**
     * Starts empty, is first filled from the Intent, and is replaced with the loaded audio_name in
     * initView.
     */
    private var title = ""
    private var id = ""
    private var from = ""
    /**
     * String form of the loaded story's audio_id, set in refreshView; internal so the nested click
     * listeners can read it. While it is empty, refreshDetailHeadPlayBtn and startPlayController
     * never treat this story as the one currently playing.
     */
    internal var audioId = ""
    private lateinit var intentFilter: IntentFilter
    private lateinit var broadcastReceiver: IDYPlayBroadcastReceiver
    /**
     * Created with this activity as its callback during field initialization, so it exists before
     * the init block registers it.
     */
    private val updateUserInfoReceiver = IDYUpdateUserInfoReceiver(this)
    private val userInfointentFilter = IntentFilter()

    companion object {
        // FLAG_ACTIVITY_NEW_TASK lets callers launch the screen from a non-Activity context; the
        // extra keys written here must match the ones getData reads.
        fun start(context: Context, from: String, audioId: String, title: String) {
            var intent = Intent(context, StoryDetailActivity::class.java)
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            intent.putExtra("from", from)
            intent.putExtra("audioId", audioId)
            intent.putExtra("title", title)
            context.startActivity(intent)
        }

        /**
         * 底部按钮事件："push" 把整个故事交给接入方推送到设备
         */
        fun openBottomClickEvent(refer: String, event: String, dataBean: AudioInfoBean.DataBean) {
            // Only the "push" event is handled; any other event string does nothing. The story is
            // converted to a push bean, serialized with Gson and handed to the push handler if one
            // is set, and the trace call runs whether or not a handler is set.
            when (event) {
                "push" -> {
                    val bean = ConvertBeanToOutBeanUtils.convertAudioInfoBeanToPushAudioInfo(dataBean, null)
                    SeldatraSdk.idyPushAudioToDevice?.idyPushAudioToDevice(Gson().toJson(bean))
                    AppTrace.pushAudio(refer, dataBean.audio_id.toString(), "")
                }
            }
        }
    }

    /**
     * Runs at construction, before onCreate, so user-info broadcasts are received for the
     * activity's whole lifetime until onDestroy unregisters the receiver.
     */
    init {
        userInfointentFilter.addAction("com.appshare.android.ilisten.media.action.update.userinfo.COMMAND")
        BroadCaseManager.registerReceiver(updateUserInfoReceiver, userInfointentFilter)
    }

    /**
     * Assigned in refreshView on the first successful load. The bottom-bar listeners that read it
     * are attached in initView, which runs only after this assignment.
     */
    internal lateinit var dataBean: AudioInfoBean.DataBean

    override fun onDestroy() {
        super.onDestroy()
        // A failed unregistration surfaces as an IllegalArgumentException here; it is printed so
        // teardown continues.
        try {
            BroadCaseManager.unRegisterReceiver(updateUserInfoReceiver)
        } catch (e: IllegalArgumentException) {
            e.printStackTrace()
        }
    }

    override fun onReceiveUpdateUserInfoCommond(command: Int, intent: Intent) {
        // The command parameter is ignored; only this extra decides. A missing extra yields -1,
        // which matches no branch. Codes 100 and 101 refetch the story, which re-runs refreshView
        // and redraws the bottom bar for the new user state, while 102 only asks for fresh user
        // info.
        val userinfoCommand = intent.getIntExtra("userinfo_commad", -1)
        when (userinfoCommand) {
            100 -> doGetAudioInfo()
            101 -> {
                doGetAudioInfo()
            }
            102 -> SeldatraSdk.doGetUserInfo()
        }
    }

    /**
     * Every play broadcast, whatever its command, just re-evaluates the header play icon.
     */
    override fun onReceiveCommond(command: Int, intent: Intent) {
        refreshDetailHeadPlayBtn()
    }

    /**
     * The play receiver created here is the one onResume registers and onPause unregisters.
     */
    override fun initPage(view: View) {
        story_detail_title.text = title
        setSupportActionBar(story_detail_toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        story_detail_toolbar.setNavigationOnClickListener {
            finish()
        }
        broadcastReceiver = IDYPlayBroadcastReceiver(this)
        intentFilter = IntentFilter()
    }

    /**
     * Missing extras become empty strings.
     */
    override fun getData() {
        title = intent.getStringExtra("title") ?: ""
        id = intent.getStringExtra("audioId") ?: ""
        from = intent.getStringExtra("from") ?: ""
        // A blank id is replaced by a fixed default id, so the fetch always has an id to send.
        if (id.isBlank()) {
            id = "8826"
        }

        // The return exits getData, so a guest user gets a token request and no fetch. When user
        // data is null, the elvis branch requests a token instead; only a non-guest user with data
        // reaches doGetAudioInfo.
        IDYConfig.userInfoBean.data?.let {
            if (it.is_guest) {
                IDYCommon.idyTokenInterface?.idyNeedAccessToken()
                return
            }
            doGetAudioInfo()
        } ?: IDYCommon.idyTokenInterface?.idyNeedAccessToken()
    }

    override val layoutId: Int
        get() = R.layout.idy_activity_story_detail

    /**
     * The task gets the id and a weak reference to the activity and runs on the thread-pool
     * executor instead of the serial default. onSuccess expects a JSON string; a cast, parse or
     * refreshView failure is caught and printed, leaving the screen as it was. onStart and onError
     * do nothing, so a failed request also leaves the screen unchanged.
     */
    private fun doGetAudioInfo() {
        GetAudioInfoTask(id, WeakReference(activity), object : OnTaskCallback {
            override fun onStart() {
            }

            override fun onSuccess(data: Any?) {
                try {
                    val gson = Gson()
                    val audioBean = gson.fromJson(data as String, AudioInfoBean::class.java)
                    refreshView(audioBean)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }

            override fun onError(data: Any?) {

            }
        }).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR)
    }

    /**
     * An unassigned chapter-list fragment marks the first load. initView assigns it, so every later
     * refresh, such as one caused by a user-info broadcast, takes the else branch and only updates
     * the bottom bar and the chapter list.
     */
    private fun refreshView(bean: AudioInfoBean) {
        // A response without data throws here; doGetAudioInfo's catch absorbs it before any view
        // changes.
        dataBean = bean.data!!
        // Publishes the whole story as the player service's playlist, so playback works from the
        // same chapters the screen lists.
        IDYAudioPlayerService.playlist = dataBean
        audioId = dataBean.audio_id.toString()
        if (!::storyDetailChaptersListFragment.isInitialized) {
            initView()
            // Only the "launch" and "homepage" sources are traced on first entry; any other value
            // records nothing.
            when (from) {
                "launch" -> AppTrace.enterAudioDetail("launch", audioId)
                "homepage" -> AppTrace.enterAudioDetail("homepage", audioId)
            }
        } else {
            // isSinglePrice is true when chapters are null or hold at most one entry: one chapter
            // gives true and the single-price layout, five chapters give false and the chapter
            // layout. The first load in initView passes false.
            refreshBottomView(dataBean.goods, !(dataBean.chapters != null && dataBean.chapters!!.size > 1))
            // A refresh needs a non-null chapter list; the adapter gets the new list and redraws.
            storyDetailChaptersListFragment.chaptersAdapter.setMValues(dataBean.chapters!!)
            storyDetailChaptersListFragment.chaptersAdapter.notifyDataSetChanged()
        }
    }

    private fun initView() {
        title = dataBean.audio_name!!

        ImageLoader.getInstance().displayImage(activity, Uri.parse(dataBean.audio_icon_original), story_detail_audio_iv, R.drawable.default_img_audio)
        story_detail_title.text = title
        story_detail_audio_name.text = title

        // The description and chapter list must be non-null, or the !! throws inside the fetch
        // callback's try block.
        storyDetailInfoFragment = StoryDetailInfoFragment.newInstance(dataBean.audio_description!!, id)
        storyDetailChaptersListFragment = StoryDetailChaptersListFragment.newInstance(dataBean.chapters!!)
        val adapter = StoryDetailPagerAdapter(supportFragmentManager)
        val fragments: ArrayList<Fragment> = arrayListOf(storyDetailInfoFragment!!, storyDetailChaptersListFragment!!)
        adapter.setFragments(fragments)

        story_detail_vp.adapter = adapter
        story_detail_tab.addTab(story_detail_tab.newTab())
        // setupWithViewPager rebuilds the tabs from the adapter, one per page, so tab 0 is the
        // info page and tab 1 the chapter list; tab texts are set after this call because it
        // replaces existing tabs.
        story_detail_tab.setupWithViewPager(story_detail_vp)
        story_detail_tab.getTabAt(0).let {
            it?.text = "--%好评"
        }
        story_detail_tab.getTabAt(1).let {
            // For example, 12 chapters give the text "共12集".
            it?.text = "共" + dataBean.chapters!!.size + "集"
        }


        val goods = dataBean.goods
        // A priced story shows the amount converted by AmountUtils.changeF2Y with a 元 suffix; a
        // null price hides the amount and shows the free flag instead.
        if (goods?.goods_price != null) {
            story_detail_audio_price.visibility = View.VISIBLE
            story_detail_audio_price_tag.visibility = View.VISIBLE
            story_detail_audio_price.text = "价格:" + AmountUtils.changeF2Y(goods?.goods_price!!) + " 元"
        } else {
            story_detail_audio_price.visibility = View.GONE
            story_detail_audio_price_tag.visibility = View.VISIBLE
            story_detail_audio_price_tag.setImageResource(R.drawable.ic_audio_free_flag)
        }

        // The initial bar is computed here; user-info refreshes recompute it through refreshView.
        refreshBottomView(goods, false)

        setClickEventOnBottonView()
        listen_detail_play_btn.setOnClickListener(InitViewPlayClickListener(this))
    }

    /**
     * Cases: user data present and VIP shows the VIP flag over the price and the authorized bar;
     * present, not VIP and free gives the authorized bar; present, not VIP and priced gives the
     * unauthorized bar. With no user data, a free story gives the authorized bar and a priced one
     * the unauthorized bar. For example, a non-VIP user and goods_price 990 give the unauthorized
     * layout.
     */
    private fun refreshBottomView(goods: AudioInfoBean.DataBean.GoodsBean?, isSinglePrice: Boolean) {
        IDYConfig.userInfoBean.data?.let {
            if (it.is_vip || goods?.goods_price == null) {
                if (it.is_vip) {
                    story_detail_audio_price.visibility = View.GONE
                    story_detail_audio_price_tag.visibility = View.VISIBLE
                    story_detail_audio_price_tag.setImageResource(R.drawable.ic_vip_flag)
                }
                setAuthrorizedBottomView()
            } else {
                setUnAuthrorizedBottomView(isSinglePrice)
            }
        } ?: let {
            if (goods?.goods_price == null) {
                setAuthrorizedBottomView()
            } else {
                setUnAuthrorizedBottomView(isSinglePrice)
            }
        }
    }

    /**
     * Each listener holds the activity weakly. Push buttons send the whole story, buy buttons open
     * the VIP pay list and trace the first chapter's id, unauthrorized_chapters_play only opens
     * the player screen, and the remaining play buttons start playback.
     */
    private fun setClickEventOnBottonView() {
        unauthrorized_single_push.setOnClickListener(UnauthorizedSinglePushClickListener(this))
        unauthrorized_chapters_push.setOnClickListener(UnauthorizedChaptersPushClickListener(this))
        authrorized_push.setOnClickListener(AuthorizedPushClickListener(this))
        unauthrorized_single_buy.setOnClickListener(UnauthorizedSingleBuyClickListener(this))
        unauthrorized_chapters_buy.setOnClickListener(UnauthorizedChaptersBuyClickListener(this))
        unauthrorized_chapters_no_push_buy.setOnClickListener(UnauthorizedChaptersNoPushBuyClickListener(this))
        unauthrorized_chapters_play.setOnClickListener(UnauthorizedChaptersPlayClickListener(this))
        authrorized_play.setOnClickListener(AuthorizedPlayClickListener(this))
        unauthrorized_chapters_no_push_play.setOnClickListener(UnauthorizedChaptersNoPushPlayClickListener(this))
    }

    /**
     * Registering here and unregistering in onPause means the header icon updates only while the
     * screen is in the foreground.
     */
    override fun onResume() {
        super.onResume()

        if (broadcastReceiver == null) {
            broadcastReceiver = IDYPlayBroadcastReceiver(this)
        }
        if (intentFilter == null) {
            intentFilter = IntentFilter()
        }
        intentFilter.addAction("com.appshare.android.ilisten.media.action.listening.COMMAND")
        // The receiver is registered with LocalBroadcastManager on the application context, so
        // only broadcasts sent locally in this process arrive.
        LocalBroadcastManager.getInstance(IDYCommon.application!!).registerReceiver(broadcastReceiver, intentFilter)
    }

    override fun onPause() {
        super.onPause()

        // Any IllegalArgumentException from unregistering is printed instead of propagated.
        try {
            if (broadcastReceiver != null) {
                LocalBroadcastManager.getInstance(IDYCommon.application!!).unregisterReceiver(broadcastReceiver)
            }
        } catch (e: IllegalArgumentException) {
            e.printStackTrace()
        }
    }

    /**
     * The playing icon needs all three: this story is loaded, its id equals the service's current
     * play item's audio_id, and the status is PLAY. For example, audioId "42" with play item 42
     * but a paused status shows the pause icon.
     */
    private fun refreshDetailHeadPlayBtn() {
        if (!TextUtils.isEmpty(audioId) && audioId == IDYAudioPlayerService.playItem.audio_id.toString() && IDYAudioPlayerService.status == IDYAudioPlayerService.Status.PLAY) {
            listen_detail_play_btn.setImageResource(R.drawable.ic_detail_playing)
        } else {
            listen_detail_play_btn.setImageResource(R.drawable.ic_detail_pause)
        }
    }

    /**
     * A chapter with a null or empty play_url is treated as locked: the VIP pay list opens and a
     * buy click is traced. A playable chapter that matches the service's playId resumes; any other
     * playable chapter replaces the play item and starts fresh.
     */
    override fun onListFragmentInteraction(item: AudioInfoBean.DataBean.ChaptersBean?, position: Int) {
        if (item?.play_url.isNullOrEmpty()) {
            PayVipListActivity.start(this)
            AppTrace.buyButtonClick("audio_info_chapter_list", audioId, item!!.chapter_id.toString())
        } else {
            if (item?.play_url != null) {
                if (item!!.chapter_id == IDYAudioPlayerService.playId) {
                    StoryPlayControlActivity.start(activity)
                    IDYPlayerController.continuePlay(this)
                } else {
                    // An audio_id of 0 means nothing was loaded before, so no stop event is traced
                    // for a previous item.
                    if (IDYAudioPlayerService.playItem.audio_id != 0) {
                        AppTrace.audioPlayConrtol("", "stopped", IDYAudioPlayerService.playItem.audio_id.toString(), IDYAudioPlayerService.playItem.chapter_id.toString(), IDYAudioPlayerService.currentPlaySecond.toString(), "")
                    }
                    IDYAudioPlayerService.playPosition = position
                    IDYAudioPlayerService.playItem = item
                    StoryPlayControlActivity.start(activity)
                    IDYPlayerController.beginPlay(this)
                    // The start is traced at second 0 because playback begins from the chapter's
                    // start.
                    AppTrace.audioPlayConrtol("audio_info_chapter_list", "started", item.audio_id.toString(), item.chapter_id.toString(), "0", "")
                }
            }
        }
    }

    /**
     * Resumes when this story is the service's current item and currentTime is above 0; otherwise
     * playback restarts from chapter index 0. For example, the same story with currentTime 0
     * starts over at the first chapter. The player screen opens in both cases.
     */
    internal fun startPlayController() {
        if (!TextUtils.isEmpty(audioId) && audioId == IDYAudioPlayerService.playItem.audio_id.toString() && IDYAudioPlayerService.currentTime > 0) {
            IDYPlayerController.continuePlay(this)
        } else {
            if (dataBean != null && dataBean!!.chapters != null) {
                if (IDYAudioPlayerService.playItem.audio_id != 0) {
                    AppTrace.audioPlayConrtol("", "stopped", IDYAudioPlayerService.playItem.audio_id.toString(), IDYAudioPlayerService.playItem.chapter_id.toString(), IDYAudioPlayerService.currentPlaySecond.toString(), "")
                }
                IDYAudioPlayerService.playPosition = 0
                IDYAudioPlayerService.playItem = dataBean!!.chapters!![0]
                IDYPlayerController.beginPlay(this)
                AppTrace.audioPlayConrtol("audio_info_play_button", "started", dataBean!!.chapters!![0].audio_id.toString(), dataBean!!.chapters!![0].chapter_id.toString(), "0", "")
            }
        }
        StoryPlayControlActivity.start(activity)
    }

    /**
     * The single-price layout shows one container whose push button depends on
     * IDYPushConfig.IS_SHOW_PUSH_BUTTON; the chapter layout instead uses that flag to choose
     * between the container with push and the one without.
     */
    private fun setUnAuthrorizedBottomView(isSinglePrice: Boolean) {
        story_detail_authrorized_frame.visibility = View.GONE
        story_detail_unauthrorized_frame.visibility = View.VISIBLE
        if (isSinglePrice) {
            unauthrorized_single_cl.visibility = View.VISIBLE
            unauthrorized_chapters_cl.visibility = View.GONE

            if (IDYPushConfig.IS_SHOW_PUSH_BUTTON) {
                unauthrorized_single_push.visibility = View.VISIBLE
                unauthrorized_single_push_tv.text = IDYPushConfig.PUSH_BUTTON_TEXT
            } else {
                unauthrorized_single_push.visibility = View.GONE
            }
        } else {
            unauthrorized_single_cl.visibility = View.GONE

            if (IDYPushConfig.IS_SHOW_PUSH_BUTTON) {
                unauthrorized_chapters_no_push_cl.visibility = View.GONE
                unauthrorized_chapters_cl.visibility = View.VISIBLE
                unauthrorized_chapters_push_tv.text = IDYPushConfig.PUSH_BUTTON_TEXT
            } else {
                unauthrorized_chapters_no_push_cl.visibility = View.VISIBLE
                unauthrorized_chapters_cl.visibility = View.GONE
            }
        }
    }

    /**
     * The authorized bar shows its push button with the configured text only when
     * IDYPushConfig.IS_SHOW_PUSH_BUTTON is set.
     */
    private fun setAuthrorizedBottomView() {
        story_detail_authrorized_frame.visibility = View.VISIBLE
        story_detail_unauthrorized_frame.visibility = View.GONE

        if (IDYPushConfig.IS_SHOW_PUSH_BUTTON) {
            authrorized_push.visibility = View.VISIBLE
            authrorized_push_tv.text = IDYPushConfig.PUSH_BUTTON_TEXT
        } else {
            authrorized_push.visibility = View.GONE
        }
    }

    /**
     * setFragments must be called before the adapter is attached to the pager, because getItem and
     * getCount dereference the list with !!.
     */
    inner class StoryDetailPagerAdapter(fm: FragmentManager) : FragmentPagerAdapter(fm) {
        private var mFragmentList: List<Fragment>? = null

        override fun getItem(position: Int): Fragment {
            return mFragmentList!!.get(position)
        }

        fun setFragments(fragments: ArrayList<Fragment>) {
            this.mFragmentList = fragments
        }

        override fun getCount(): Int {
            return mFragmentList!!.size
        }
    }

    /**
     * If the activity has already been collected, the safe call makes the click do nothing.
     */
    private class InitViewPlayClickListener constructor(activity: StoryDetailActivity) : View.OnClickListener {
        private var weakReference: WeakReference<StoryDetailActivity> = WeakReference(activity)

        override fun onClick(v: View?) {
            weakReference.get()?.startPlayController()
        }
    }

    /**
     * All three push listeners send the same event with the same refer, so the unauthorized
     * single, unauthorized chapter and authorized buttons act alike.
     */
    private class UnauthorizedSinglePushClickListener constructor(activity: StoryDetailActivity) : View.OnClickListener {
        private var weakReference: WeakReference<StoryDetailActivity> = WeakReference(activity)

        override fun onClick(v: View?) {
            openBottomClickEvent("audio_info_button", "push", weakReference.get()!!.dataBean)
        }
    }

    class UnauthorizedChaptersPushClickListener constructor(activity: StoryDetailActivity) : View.OnClickListener {
        private var weakReference: WeakReference<StoryDetailActivity> = WeakReference(activity)

        override fun onClick(v: View?) {
            openBottomClickEvent("audio_info_button", "push", weakReference.get()!!.dataBean)
        }
    }

    private class AuthorizedPushClickListener constructor(activity: StoryDetailActivity) : View.OnClickListener {
        private var weakReference: WeakReference<StoryDetailActivity> = WeakReference(activity)

        override fun onClick(v: View?) {
            openBottomClickEvent("audio_info_button", "push", weakReference.get()!!.dataBean)
        }
    }

    /**
     * The three buy listeners behave the same: the pay list opens and the trace records the first
     * chapter's id whatever chapter the user is viewing.
     */
    private class UnauthorizedSingleBuyClickListener constructor(activity: StoryDetailActivity) : View.OnClickListener {
        private var weakReference: WeakReference<StoryDetailActivity> = WeakReference(activity)

        override fun onClick(v: View?) {
            PayVipListActivity.start(weakReference.get()!!)
            AppTrace.buyButtonClick("audio_info_button", weakReference.get()!!.audioId, weakReference.get()!!.dataBean.chapters!![0].chapter_id.toString())
        }
    }

    private class UnauthorizedChaptersBuyClickListener constructor(activity: StoryDetailActivity) : View.OnClickListener {
        private var weakReference: WeakReference<StoryDetailActivity> = WeakReference(activity)

        override fun onClick(v: View?) {
            PayVipListActivity.start(weakReference.get()!!)
            AppTrace.buyButtonClick("audio_info_button", weakReference.get()!!.audioId, weakReference.get()!!.dataBean.chapters!![0].chapter_id.toString())
        }
    }

    private class UnauthorizedChaptersNoPushBuyClickListener constructor(activity: StoryDetailActivity) : View.OnClickListener {
        private var weakReference: WeakReference<StoryDetailActivity> = WeakReference(activity)

        override fun onClick(v: View?) {
            PayVipListActivity.start(weakReference.get()!!)
            AppTrace.buyButtonClick("audio_info_button", weakReference.get()!!.audioId, weakReference.get()!!.dataBean.chapters!![0].chapter_id.toString())
        }
    }

    /**
     * Opens the player screen without changing the service's play item, so it shows whatever is
     * already loaded there.
     */
    private class UnauthorizedChaptersPlayClickListener constructor(activity: StoryDetailActivity) : View.OnClickListener {
        private var weakReference: WeakReference<StoryDetailActivity> = WeakReference(activity)

        override fun onClick(v: View?) {
            StoryPlayControlActivity.start(weakReference.get()!!)
        }
    }

    /**
     * Goes through startPlayController, so it resumes this story or starts its first chapter.
     */
    private class AuthorizedPlayClickListener constructor(activity: StoryDetailActivity) : View.OnClickListener {
        private var weakReference: WeakReference<StoryDetailActivity> = WeakReference(activity)

        override fun onClick(v: View?) {
            weakReference.get()?.startPlayController()
        }
    }

    private class UnauthorizedChaptersNoPushPlayClickListener constructor(activity: StoryDetailActivity) : View.OnClickListener {
        private var weakReference: WeakReference<StoryDetailActivity> = WeakReference(activity)

        override fun onClick(v: View?) {
            weakReference.get()?.startPlayController()
        }
    }
}
