/*
 * Runs the main location screen: a map of the children, a pager with one card per child, and the
 * current child's weather, battery and signal, plus buttons to start a real-time or a strong
 * locate. Child lists come from a bound service through IncomingHandler into refreshData, which
 * stores them in DataManager and then hands DataManager's list to the map and the pager adapter.
 * DataManager calls back into onCurrentChildChanged, which redraws the status icons through
 * refreshUi. A real-time locate starts a timeout timer, disables the locate controls and posts a
 * request; its position comes back through onPositionReceived, which cancels the timer. onResume
 * binds the service and registers the position callback, and onPause undoes all of this; every
 * read of instance returns the same shared fragment.
 */
package cn.ixneto.appring.ui.fragment.main

import android.content.Context
import android.content.Intent
import android.graphics.PorterDuff
import android.net.Uri
import android.os.Bundle
import android.os.CountDownTimer
import android.os.Handler
import android.os.Message
import android.os.Messenger
import android.os.RemoteException
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentActivity
import android.support.v4.view.ViewPager
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AlphaAnimation
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView

import cn.ixneto.appring.R
import cn.ixneto.appring.app.DataManager
import cn.ixneto.appring.guardian.TimeAndNetworkUtils
import cn.ixneto.appring.common.track.observer.contract.CurrentChildObserver
import cn.ixneto.appring.component.locate.data.RealPosBean
import cn.ixneto.appring.common.log.Logger
import cn.ixneto.appring.component.network.VolleyManager
import cn.ixneto.appring.component.network.response.RealLocationResponse
import cn.ixneto.appring.component.service.FetchMainChildTrackService
import cn.ixneto.appring.locate.tracking.TrackRequestManager
import cn.ixneto.appring.logic.locate.session.LocateSessionInfo
import cn.ixneto.appring.debug.WatchVersionUtils
import cn.ixneto.appring.config.ApiConfig
import cn.ixneto.appring.data.bean.ChildTrackInfo
import cn.ixneto.appring.callback2.Callbacks
import cn.ixneto.appring.ui.chat.FamilyTalkActivity
import cn.ixneto.appring.ui.chat.PrivateTalkActivity
import cn.ixneto.appring.k2.ui.main.NavigationDialogFragment
import cn.ixneto.appring.k2.utils.StringUtils2
import cn.ixneto.appring.ui.activity.component.right.ScanQRCodeActivity
import cn.ixneto.appring.ui.activity.main.DispatchActivity
import cn.ixneto.appring.ui.adapter.ChildInfoPageAdapter
import cn.ixneto.appring.ui.custom.widget.CustomMenuMapContainerView
import cn.ixneto.appring.ui.custom.widget.viewpager.MultiViewPager
import cn.ixneto.appring.ui.custom.widget.viewpager.ZoomOutSlideTransformer
import cn.ixneto.appring.update.VersionUpdate
import cn.ixneto.appring.utils.AppResources
import cn.ixneto.appring.utils.SmsSender
import cn.ixneto.appring.utils.TimeUtils
import cn.ixneto.appring.utils.ToastUtils2
import cn.ixneto.appring.utils.Verification

import com.android.volley.Request
import com.android.volley.toolbox.JsonObjectRequest
import com.app.hubert.guide.NewbieGuide
import com.app.hubert.guide.model.GuidePage
import com.app.hubert.guide.model.HighLight
import com.umeng.analytics.MobclickAgent

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date

import org.json.JSONException
import org.json.JSONObject

/**
 * Acts as DataManager's current-child observer (registered in onCreateView), as the click listener
 * of the three locate controls, and as the RealLocationResponse position callback while resumed.
 */
class LocationFragment : Fragment(), CurrentChildObserver, View.OnClickListener, Callbacks.OnPositionCallback {
    internal var mCustomMenuMapContainerView: CustomMenuMapContainerView? = null
    private var mMultiViewPager: MultiViewPager? = null
    internal var mAdapter: ChildInfoPageAdapter? = null
    private var mDotViewGroup: ViewGroup? = null
    /**
     * The strong-locate toggle. It is checked while a strong locate runs, disabled during either
     * kind of locate, and hidden unless the watch version checks in onCreateView pass.
     */
    private var mLocationStrenght: CheckBox? = null
    private var meVersionCheck: VersionUpdate? = null
    private var mCountDownTimer: CountDownTimer? = null
    /**
     * Holds the TimeTick value from a locate response, or 0 when setTimeTick cannot read it as a
     * long.
     */
    private var startTimeTick: Long = 0
    private var mIvWeather: ImageView? = null
    private var mTvTemperate: TextView? = null
    private var mTvAir: TextView? = null
    private var mLytAir: LinearLayout? = null
    private var mIvBatter: ImageView? = null
    private var mIvSignal: ImageView? = null
    private var mWeather: RelativeLayout? = null
    private var mWatchInfoView: RelativeLayout? = null

    /**
     * refreshChosenUi hides the progress bar only when this is 1 or 2. Any other value leaves the
     * bar as it is.
     */
    internal var mLocationState = 0

    private var mCircleProgressBar: ProgressBar? = null
    private var mLocateAllImageView: ImageView? = null
    private var mLocateCurrentImageView: ImageView? = null
    internal var m_iRealPositionLocationType = 0
    internal val TAG = LocationFragment::class.java.simpleName


    /**
     * The JVM initializes a Kotlin object on first access, so the fragment is built the first time
     * instance is read, and every later read returns that same object.
     */
    private object Holder {
        val fragment = LocationFragment()
    }

    /**
     * Holds one dot per child, and the index of each dot matches the pager position. setDots
     * rebuilds the list, and the page listener and refreshAdapter enable exactly one entry.
     */
    private var mDotArray = ArrayList<ImageView>()
    /**
     * Kept so that initMultiViewPager can remove the previous listener before adding a new one.
     * Without this, each re-init would stack another listener on the pager.
     */
    private var mPageChangeListener: ViewPager.OnPageChangeListener? = null
    /**
     * In seconds. startTimeCountDown multiplies it by 1000, giving a 60000 ms timeout.
     */
    private val POS_SESSION_TIME: Long = 60
    /**
     * Value of mLocatingChildId when no locate is in progress.
     */
    private val INVALID_CHILD_ID = -1
    /**
     * These are codes for mHandler. unBindService removes any pending 0 and 1 messages, so none of
     * them run after unbinding. Code 3 is sent to the service by sendFetchMsg.
     */
    private val MSG_REFRESH_CHOSEN_UI = 0
    private val MSG_START_TO_BIND_SERVICE = 1
    private val MSG_START_TO_FETCH_DATA = 3
    /**
     * Wraps IncomingHandler. It is created once on the first resume and reused on later resumes,
     * and it goes out as replyTo when this client unregisters from the service.
     */
    internal var mMessenger: Messenger? = null
    /**
     * The service's messenger. sendFetchMsg and unBindService send only while it is non-null.
     */
    internal var mService: Messenger? = null
    /**
     * The childId whose locate is in progress. The hide methods and refreshChosenUi compare
     * against it, so ending a locate only touches the progress UI when the same child is still
     * current.
     */
    private var mLocatingChildId = INVALID_CHILD_ID
    /**
     * Each helper below is built once per fragment and holds a reference to it. The timer, the
     * locate request and the strong locate report back through them.
     */
    private val mLocateListener = ChildInfoPageListener(this)
    internal val mHandler = LocationHandler(this)
    private val mConnection = LocationServiceConnection(this)
    /**
     * unBindService acts only when this is true and mService is set, and it resets this to false.
     */
    internal var mIsBound = false
    internal var mIsFirstConnect = true

    internal val mOnBtnClickListener = LocationLoadingListener(this)
    private val mStrongLocateListener = LocationLoadingCallback(this)

    companion object {
        // Always returns Holder.fragment, so every caller shares one fragment and its state.
        val instance: LocationFragment
            get() = Holder.fragment
    }

    /**
     * 禁用控件，显示进度条
     */
    private fun showLocatingState() {
        // Nothing happens when there is no current child. Otherwise the child id is recorded so
        // that hideLocatingState can match the end of this locate to the same child. The locate
        // button and the strong toggle are disabled and the spinner is shown.
        val currentChild = DataManager.getInstance().currentChildInfo
        if (null != currentChild) {
            mLocatingChildId = currentChild.childId
            if (null != mLocateCurrentImageView) {
                mLocateCurrentImageView!!.isEnabled = false
            }
            if (null != mLocationStrenght) {
                mLocationStrenght!!.isEnabled = false
            }
            if (null != mCircleProgressBar) {
                mCircleProgressBar!!.visibility = View.VISIBLE
            }
        }
    }

    /**
     * Marks a strong locate: it records the child, checks and disables the toggle, and disables
     * the locate button. Unlike showLocatingState it leaves the spinner hidden.
     * hideLocatingStrength reverses each of these steps.
     */
    private fun showLocatingStrength() {
        val currentChild = DataManager.getInstance().currentChildInfo
        if (null != currentChild) {
            mLocatingChildId = currentChild.childId
            if (null != mLocationStrenght) {
                mLocationStrenght!!.isChecked = true
            }
            if (null != mLocationStrenght) {
                mLocationStrenght!!.isEnabled = false
            }
            if (null != mLocateCurrentImageView) {
                mLocateCurrentImageView!!.isEnabled = false
            }
        }
    }

    /**
     * Requires the fragment to be attached to a FragmentActivity, because the dialog is shown
     * through that activity's support fragment manager.
     */
    internal fun showMap() {
        val dialogFragment = NavigationDialogFragment.newInstance()
        val fragmentManager = (context as FragmentActivity).supportFragmentManager
        dialogFragment.show(fragmentManager, TAG)
    }


    private fun startTimeCountDown() {
        // Each call cancels the previous timer and assigns a new 60 s timer to mCountDownTimer.
        // onPause and onPositionReceived cancel the one currently referenced.
        mCountDownTimer?.cancel()
        // The 1000 ms interval only drives onTick, which is empty, so only onFinish has an effect.
        mCountDownTimer = MyCountDownTimer(1000 * POS_SESSION_TIME, 1000)
        if (null != mCountDownTimer) {
            mCountDownTimer!!.start()
        }
    }

    /**
     * Looks up the views first, because initMultiViewPager and refreshUi write to the dot group,
     * the pager and the status views through these fields.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater?.inflate(R.layout.fragment_location, container, false) as View
        mCustomMenuMapContainerView = view.findViewById<CustomMenuMapContainerView>(R.id.customMenuMapContainerView)

        mIvWeather = view.findViewById<ImageView>(R.id.iv_weather)
        mTvTemperate = view.findViewById<TextView>(R.id.tv_temperature)
        mTvAir = view.findViewById<TextView>(R.id.tv_air)
        mLytAir = view.findViewById<LinearLayout>(R.id.lyt_air)
        mIvBatter = view.findViewById<ImageView>(R.id.iv_batter)
        mIvSignal = view.findViewById<ImageView>(R.id.iv_signal)
        mLocateAllImageView = view.findViewById<ImageView>(R.id.locateAllImageView)
        mLocateCurrentImageView = view.findViewById<ImageView>(R.id.locateCurrentImageView)
        mLocationStrenght = view.findViewById<CheckBox>(R.id.locateStrong)
        mCircleProgressBar = view.findViewById<ProgressBar>(R.id.circleProgressBar)
        mWeather = view.findViewById<RelativeLayout>(R.id.lyt_weather)
        mWatchInfoView = view.findViewById<RelativeLayout>(R.id.lyt_watchinfo)
        mMultiViewPager = view.findViewById<MultiViewPager>(R.id.childContainer)
        mDotViewGroup = view.findViewById<LinearLayout>(R.id.dotViewGroup)
        // Builds the dots, creates the adapter through childFragmentManager, and wires the page
        // listener.
        initMultiViewPager()
        // The first child is drawn here. Later changes reach onCurrentChildChanged after the observer
        // registration below.
        refreshUi(DataManager.getInstance().currentChildInfo)
        // The map receives the whole child list, not only the current child.
        mCustomMenuMapContainerView?.setChildTrackInfos(DataManager.getInstance().getChildTrackInfos())
        // The observer is removed in onDetach rather than onDestroyView, so callbacks can still
        // arrive between those two points.
        DataManager.getInstance().registerCurrentChildObserver(this)
        mLocateAllImageView?.setOnClickListener(this)
        mLocateCurrentImageView?.setOnClickListener(this)
        mLocationStrenght?.setOnClickListener(this)

        // The strong-locate toggle and its label are shown only when the watch passes the
        // non-legacy check and is not the watch type that isCurrentBlyWatch tests for. Otherwise
        // both are GONE. The !! makes a layout without tv_strongLocate throw.
        if (WatchVersionUtils.isCurrentNonLegacyExcludingKii() && !WatchVersionUtils.isCurrentBlyWatch()) {
            mLocationStrenght?.visibility = View.VISIBLE
            view.findViewById<View>(R.id.tv_strongLocate)!!.visibility = View.VISIBLE
        } else {
            mLocationStrenght?.visibility = View.GONE
            view.findViewById<View>(R.id.tv_strongLocate)!!.visibility = View.GONE

        }

        // Used by onCurrentChildChanged to re-run checkWatchVersion on every child change.
        meVersionCheck = VersionUpdate(activity)
        return view
    }

    /**
     * The map is destroyed before super.onDestroyView, while the view hierarchy still exists.
     */
    override fun onDestroyView() {
        if (null != mCustomMenuMapContainerView) {
            mCustomMenuMapContainerView!!.destroyMap()
        }

        super.onDestroyView()
    }

    override fun onDetach() {
        DataManager.getInstance().removeCurrentChildObserver(this)
        super.onDetach()
    }

    /**
     * Order matters here. The map is paused, then the timeout timer is cancelled so it cannot
     * report a timeout while paused, then the locate UI is reset, the position callback is
     * cleared, and last the service is unregistered and unbound.
     */
    override fun onPause() {
        if (null != mCustomMenuMapContainerView) {
            mCustomMenuMapContainerView!!.pauseMap()
        }
        if (null != mCountDownTimer) {
            mCountDownTimer!!.cancel()
        }

        // Re-enables both locate controls and clears mLocatingChildId. Any locate still in flight
        // is no longer shown as running.
        hideLocatingState()
        RealLocationResponse.setCallback(null)
        unBindService()

        super.onPause()

    }

    /**
     * Resumes the map, binds the data service, and then may start a locate.
     */
    override fun onResume() {
        super.onResume()
        if (null != mCustomMenuMapContainerView) {
            mCustomMenuMapContainerView!!.resumeMap()
        }
        if (null == mMessenger) {
            mMessenger = Messenger(IncomingHandler())
        }
        bindFetchChildDataService()

        val currentChild = DataManager.getInstance().currentChildInfo
        // Both values are treated as seconds. For example, if timeInterval lags the clock by 400
        // s, distance is 400, which exceeds 300, and locateRealTime runs only when
        // TimeUtils.isMinuteElapsed() also returns true.
        val currentTimeTick = System.currentTimeMillis() / 1000
        val childTimeTick = currentChild.timeInterval
        val distance = currentTimeTick - childTimeTick
        if (distance > 5 * 60 && TimeUtils.isMinuteElapsed()) {//多久没更新了
            locateRealTime()
        }
        // Re-registered on every resume because onPause clears it. Location results therefore
        // reach onPositionReceived only while the fragment is resumed.
        RealLocationResponse.setCallback(this)
        // Called on every resume. The "location" label with a show count of 1 limits how many
        // times the guide library displays it.
        initGuide()

    }

    /**
     * A null child is ignored. Otherwise it saves the child id under the package name through
     * TimeAndNetworkUtils and moves the map to the child's position.
     */
    private fun refreshLastRefreshTimeTv(childTrackInfo: ChildTrackInfo?) {
        if (null == childTrackInfo) {
            return
        }
        TimeAndNetworkUtils.saveCurrentChildId(activity!!.packageName, childTrackInfo.childId)
        if (null != mCustomMenuMapContainerView) {
            mCustomMenuMapContainerView!!.animateToChildPos()
        }
    }

    /**
     * 绑定手表
     */
    internal fun bindWatch(childIndex: Int) {
        // Opens the QR scanner with the extra "BindFlag" set to true.
        val intent = Intent(activity, ScanQRCodeActivity::class.java)
        intent.putExtra("BindFlag", true)
        startActivity(intent)
    }

    /**
     * Does nothing when info or its weather is null, so the previous weather views stay on screen.
     */
    private fun refreshWeather(info: ChildTrackInfo?) {
        if (null == info) {
            return
        }
        val weather = info.weather
        if (null != weather) {
            // An empty temperature shows "NA". Otherwise the value gets a degree sign.
            if (StringUtils2.isEmpty(weather.temperature)) {
                if (mTvTemperate != null) {
                    mTvTemperate!!.text = "NA"
                }
            } else {
                if (mTvTemperate != null) {
                    mTvTemperate!!.text = weather.temperature + "°"
                }
            }
            if (StringUtils2.isEmpty(weather.pm)) {
                if (mTvAir != null) {
                    mTvAir!!.text = "无"
                }
            } else {
                if (mTvAir != null) {
                    mTvAir!!.text = weather.pm
                }
            }
            // A pm value that does not parse, including an empty one, leaves 0 and gets the
            // excellent color. For example, "120" fails 120 < 50 and 120 < 100 but passes 120 <
            // 150, giving weather_mild. Because each test is a strict <, a value of exactly 50
            // maps to weather_good.
            var color = 0
            try {
                color = Integer.parseInt(weather.pm)
            } catch (e: Exception) {
            }

            //取值：:优（0-50）；良（51-100）；轻度污染（101-150）；中度污染（151-200）；重度污染（201-300）；严重污染（大于300）
            color = if (color < 50) {
                resources.getColor(R.color.weather_excellent)
            } else if (color < 100) {
                resources.getColor(R.color.weather_good)
            } else if (color < 150) {
                resources.getColor(R.color.weather_mild)
            } else if (color < 200) {
                resources.getColor(R.color.weather_moderately)
            } else if (color < 300) {
                resources.getColor(R.color.weather_severe)
            } else {
                resources.getColor(R.color.weather_serious)
            }
            if (mLytAir != null) {
                val bg = mLytAir!!.background
                if (bg != null) {
                    // SRC mode replaces the background's pixels with the chosen color.
                    bg.setColorFilter(color, PorterDuff.Mode.SRC)
                }
            }

            // An unparsable type falls back to 0, the null icon. Types outside 0 to 15 match no
            // branch and leave the previous icon.
            var type = 0
            try {
                type = Integer.parseInt(weather.type)
            } catch (e: Exception) {
            }

            // Only hours 6 to 17 count as daytime. For example, type 2 at 17:30 gets the daytime
            // cloudy icon, and at 18:00 it gets the night cloudy icon.
            val hour = Calendar.getInstance()[Calendar.HOUR_OF_DAY]
            when (type) {
                0 -> {
                    if (mIvWeather != null) {
                        mIvWeather!!.setImageResource(R.drawable.ic_weather_null)
                    }
                }
                1 -> {
                    if (mIvWeather != null) {
                        mIvWeather!!.setImageResource(if (5 < hour && hour < 18) R.drawable.ic_weather_daytime_sun else R.drawable.ic_weather_night_sun)
                    }
                }
                2 -> {
                    if (mIvWeather != null) {
                        mIvWeather!!.setImageResource(if (5 < hour && hour < 18) R.drawable.ic_weather_daytime_cloudy else R.drawable.ic_weather_night_cloudy)
                    }
                }
                3 -> {
                    if (mIvWeather != null) {
                        mIvWeather!!.setImageResource(R.drawable.ic_weather_overcast)
                    }
                }
                4 -> {
                    if (mIvWeather != null) {
                        mIvWeather!!.setImageResource(if (5 < hour && hour < 18) R.drawable.ic_weather_daytime_shower else R.drawable.ic_weather_night_shower)
                    }
                }
                5 -> {
                    if (mIvWeather != null) {
                        mIvWeather!!.setImageResource(R.drawable.ic_weather_thundershower)
                    }
                }
                6 -> {
                    if (mIvWeather != null) {
                        mIvWeather!!.setImageResource(R.drawable.ic_weather_sleet)
                    }
                }
                7 -> {
                    if (mIvWeather != null) {
                        mIvWeather!!.setImageResource(R.drawable.ic_weather_lightrain)
                    }
                }
                8 -> {
                    if (mIvWeather != null) {
                        mIvWeather!!.setImageResource(R.drawable.ic_weather_moderaterain)
                    }
                }
                9 -> {
                    if (mIvWeather != null) {
                        mIvWeather!!.setImageResource(R.drawable.ic_weather_heavyrain)
                    }
                }
                10 -> {
                    if (mIvWeather != null) {
                        mIvWeather!!.setImageResource(R.drawable.ic_weather_lightsnow)
                    }
                }
                11 -> {
                    if (mIvWeather != null) {
                        mIvWeather!!.setImageResource(R.drawable.ic_weather_moderatesnow)
                    }
                }
                12 -> {
                    if (mIvWeather != null) {
                        mIvWeather!!.setImageResource(R.drawable.ic_weather_heavysnow)
                    }
                }
                13 -> {
                    if (mIvWeather != null) {
                        mIvWeather!!.setImageResource(R.drawable.ic_widget_foggy)
                    }
                }
                14 -> {
                    if (mIvWeather != null) {
                        mIvWeather!!.setImageResource(R.drawable.ic_weather_sandstorms)
                    }
                }
                15 -> {
                    if (mIvWeather != null) {
                        mIvWeather!!.setImageResource(R.drawable.ic_weather_haze)
                    }
                }
            }
        }


    }

    /**
     * Defines four guide pages that share one fade-in and one fade-out animation of 200 ms each.
     * The third page highlights the weather and watch-info views, and the fourth highlights the
     * child pager. Since setEverywhereCancelable is false on each page, only the page's bt_guide
     * view closes it.
     */
    internal fun initGuide() {
        val enterAnimation = AlphaAnimation(0f, 1f)
        enterAnimation.duration = 200
        enterAnimation.fillAfter = true

        val exitAnimation = AlphaAnimation(1f, 0f)
        exitAnimation.fillAfter = false
        exitAnimation.duration = 200
        NewbieGuide.with(this).setLabel("location").setShowCounts(1)
                .addGuidePage(GuidePage.newInstance()
                        .setLayoutRes(R.layout.view_guide_push, R.id.bt_guide)
                        .setEnterAnimation(enterAnimation).setExitAnimation(exitAnimation)
                        .setEverywhereCancelable(false)

                ).addGuidePage(GuidePage.newInstance()
                .setLayoutRes(R.layout.view_guide_add, R.id.bt_guide)
                .setEnterAnimation(enterAnimation).setExitAnimation(exitAnimation)
                .setEverywhereCancelable(false)
        ).addGuidePage(GuidePage.newInstance()
                .addHighLight(mWeather, HighLight.Shape.ROUND_RECTANGLE)
                .addHighLight(mWatchInfoView, HighLight.Shape.ROUND_RECTANGLE)
                .setLayoutRes(R.layout.view_guide_infomation, R.id.bt_guide)
                .setEnterAnimation(enterAnimation).setExitAnimation(exitAnimation)
                .setEverywhereCancelable(false)
        ).addGuidePage(GuidePage.newInstance()
                .addHighLight(mMultiViewPager, HighLight.Shape.ROUND_RECTANGLE)
                .setLayoutRes(R.layout.view_guide_switch, R.id.bt_guide)
                .setEnterAnimation(enterAnimation).setExitAnimation(exitAnimation)
                .setEverywhereCancelable(false)
        ).show()
    }

    /**
     * Fewer than two children hides the dot row, but the dots are still built. The first dot has
     * no left margin and each later dot gets 6 dp. Afterwards only dot 0 is enabled.
     */
    private fun setDots(count: Int) {
        if (count < 2) {
            if (mDotViewGroup != null) {
                mDotViewGroup!!.visibility = View.GONE
            }
        } else if (mDotViewGroup != null) {
            mDotViewGroup!!.visibility = View.VISIBLE
        }
        mDotArray.clear()
        if (mDotViewGroup != null) {
            mDotViewGroup!!.removeAllViews()
        }
        val layoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT)
        layoutParams.setMargins(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 6f, resources.displayMetrics).toInt(), 0, 0, 0)
        for (i in 0..count - 1) {
            val dot = ImageView(activity)
            dot.setImageResource(R.drawable.dot_selector)
            if (i > 0) {
                dot.layoutParams = layoutParams
            }
            mDotArray.add(dot)
            if (mDotViewGroup != null) {
                mDotViewGroup!!.addView(dot)
            }
        }
        setAllDotsUnable(count)
        // Requires count to be at least 1, because index 0 must exist.
        mDotArray[0].isEnabled = true
    }

    /**
     * Disables the first count dots. count must not exceed the size of mDotArray.
     */
    private fun setAllDotsUnable(count: Int) {
        for (i in 0..count - 1) {
            mDotArray[i].isEnabled = false
        }
    }

    private fun initMultiViewPager() {
        Logger.log(TAG, "initMultiViewPager")
        // The page listener captures this count, so changeDots re-runs this method to rebuild the
        // dots and the listener with a new size.
        val totalCount = DataManager.getInstance().childTrackInfos.size
        setDots(totalCount)
        refreshAdapter()
        // Any failure while setting the transformer is rethrown unchecked.
        try {
            if (mMultiViewPager != null) {
                mMultiViewPager!!.setPageTransformer(true, ZoomOutSlideTransformer())
            }
        } catch (e: Exception) {
            throw RuntimeException(e)
        }

        if (mMultiViewPager != null) {
            if (mPageChangeListener != null) {
                mMultiViewPager!!.removeOnPageChangeListener(mPageChangeListener!!)
            }
            mPageChangeListener = object : ViewPager.OnPageChangeListener {
                override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

                }

                // Selecting page n makes child n current in DataManager and enables dot n alone.
                // For example, with three children, selecting page 1 disables dots 0 to 2 and then
                // enables dot 1.
                override fun onPageSelected(position: Int) {
                    Logger.log(TAG, "onPageSelected,position=" + position)
                    DataManager.getInstance().setCurrentChildInfo(position)
                    setAllDotsUnable(totalCount)
                    mDotArray[position].isEnabled = true

                }

                override fun onPageScrollStateChanged(state: Int) {

                }
            }
            mMultiViewPager!!.addOnPageChangeListener(mPageChangeListener!!)
        }

    }

    /**
     * Rebuilds the dots, the adapter and the page listener from DataManager's current list.
     */
    fun changeDots() {
        initMultiViewPager()
    }

    /**
     * Creates a new adapter on every call, then moves the pager and the enabled dot to the current
     * child's position.
     */
    fun refreshAdapter() {
        Logger.log(TAG, "refreshAdapter")
        mAdapter = ChildInfoPageAdapter(childFragmentManager, DataManager.getInstance().childTrackInfos, mLocateListener)
        if (mMultiViewPager != null) {
            mMultiViewPager!!.setAdapter(mAdapter)
        }
        // The adapter is already set before this null check, so a null list still leaves a new
        // adapter in place.
        if (null == DataManager.getInstance().childTrackInfos) {
            return
        }
        // getCurrentPosition falls back to 0 when no child matches.
        val currentPosition = getCurrentPosition(DataManager.getInstance().currentChildInfo)
        Logger.log(TAG, "refreshAdapter,currentPosition=" + currentPosition)
        if (mMultiViewPager != null) {
            mMultiViewPager!!.setCurrentItem(currentPosition)
        }
        // The count comes from the list size and has to match the dots that setDots built.
        setAllDotsUnable(DataManager.getInstance().childTrackInfos.size)
        mDotArray[currentPosition].isEnabled = true
    }


    /**
     * Opens the dialer for the current child unless its phone number fails verification or a
     * schedule forbids it right now.
     */
    internal fun callBaby() {
        val currentChild = DataManager.getInstance().currentChildInfo
        if (!verifyPhoneNum(currentChild)) {
            return
        }

        var inforbidden = false
        if (currentChild != null) {
            val calendar = Calendar.getInstance()
            // DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday. Subtracting 1 and mapping
            // Sunday's 0 to 7 gives Monday = 1 through Sunday = 7. For example, Wednesday is 4 - 1
            // = 3.
            var weekday = calendar[Calendar.DAY_OF_WEEK] - 1
            if (weekday == 0) {
                weekday = 7
            }
            val hour = calendar[Calendar.HOUR_OF_DAY]
            val minute = calendar[Calendar.MINUTE]

            // On strict non-legacy watches, any one schedule that forbids the current minute
            // blocks the call because the results are OR-ed together. Other watches check their
            // single schedule.
            if (WatchVersionUtils.isCurrentNonLegacyStrict()) {
                for (bean in currentChild.schedules) {
                    inforbidden = inforbidden or bean.isInforbidden(weekday, hour, minute)
                }
            } else {
                inforbidden = currentChild.schedule.isInforbidden(weekday, hour, minute)
            }
        }
        if (inforbidden) {
            ToastUtils2.showShortToastRes(R.string.cannot_make_call_while_inforbidden)
            return
        }

        // verifyPhoneNum already returned false for a null child, so this throw only lets the
        // compiler treat currentChild as non-null below.
        if (currentChild == null) throw NullPointerException()
        val phoneNum = currentChild.phoneNum
        // ACTION_DIAL opens the dialer with the number filled in and leaves placing the call to
        // the user.
        val intent = Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phoneNum))
        startActivity(intent)

    }

    /**
     * Logs an analytics event and opens private chat or family chat, depending on the watch
     * version check.
     */
    internal fun jumpToChat() {
        if (WatchVersionUtils.isCurrentNotK1OrK1S()) {
            MobclickAgent.onEvent(context, "ClickChatPrivate")
            val intent = Intent(context, PrivateTalkActivity::class.java)
            context!!.startActivity(intent)
        } else {
            MobclickAgent.onEvent(context, "ClickChatFamily")
            val intent = Intent(context, FamilyTalkActivity::class.java)
            context!!.startActivity(intent)
        }
    }

    /**
     * Children that do not support real positioning only have the map moved to their last known
     * position, and no timer or request starts.
     */
    internal fun locateRealTime() {
        val currentChild = DataManager.getInstance().currentChildInfo
        if (currentChild != null && currentChild.doesSupportRealPosition()) {
            // The timeout timer runs only when a locate is actually requested.
            startTimeCountDown()
            showLocatingState()
            // Notifies the loading listener before the request is queued.
            mOnBtnClickListener.onLoadingStarted()


            // The request body carries userId, childId, IMEI and SessionKey for the current child.
            // The eventual position arrives through onPositionReceived, not through the Volley
            // response.
            val jsonObject = JSONObject()
            try {
                jsonObject.put("userId", DataManager.getInstance().loginResponse.userId)
                jsonObject.put("childId", DataManager.getInstance().currentChildInfo.childId)
                jsonObject.put("IMEI", DataManager.getInstance().currentChildInfo.watchId)
                jsonObject.put("SessionKey", DataManager.getInstance().loginResponse.sessionKey)
            } catch (e: JSONException) {
                e.printStackTrace()
                mOnBtnClickListener.onLoadingFailed(AppResources.getString(R.string.json_transfer_exception))
            }

            // A POST to baseUrl plus the service path. The reply goes to LocationResponseCallback
            // and any Volley error goes to LocationErrorListener, and both hold this fragment.
            val jsonObjectRequest = JsonObjectRequest(Request.Method.POST, ApiConfig.baseUrl + "/service/V2/ChildrenTraceService.asmx/StartRealTimePositioningV2",
                    jsonObject, LocationResponseCallback(this), LocationErrorListener(this))
            VolleyManager.getInstance().addToRequestQueue(jsonObjectRequest)


        } else {
            if (null != mCustomMenuMapContainerView) {
                mCustomMenuMapContainerView!!.animateToChildPos()
            }
        }
    }

    /**
     * BIND_AUTO_CREATE creates the service if it is not running, and connection events go to
     * mConnection. The fragment must be attached because of activity!!.
     */
    internal fun bindFetchChildDataService() {
        Logger.log(TAG, "BindService")
        activity!!.bindService(Intent(activity, FetchMainChildTrackService::class.java), mConnection, Context.BIND_AUTO_CREATE)
    }

    /**
     * Does nothing when the service is not connected. A RemoteException, raised for example when
     * the service process has died, is only printed.
     */
    internal fun sendFetchMsg() {
        try {
            val msg = Message.obtain(null, MSG_START_TO_FETCH_DATA)
            if (null != mService) {
                mService!!.send(msg)
            }
        } catch (e: RemoteException) {
            e.printStackTrace()
        }

    }

    /**
     * Skipped when nothing is bound, so calling it twice is harmless.
     */
    private fun unBindService() {
        Logger.log(TAG, "unBindService")
        if (mIsBound && null != mService) {
            try {
                // MSG_UNREGISTER_CLIENT is sent with replyTo while the binder is still connected, before
                // unbindService. After unbinding, mService can no longer be reached.
                val msg = Message.obtain(null, FetchMainChildTrackService.MSG_UNREGISTER_CLIENT)
                msg.replyTo = mMessenger
                if (null != mService) {
                    mService!!.send(msg)
                }
            } catch (e: RemoteException) {
                e.printStackTrace()
            }

            activity!!.unbindService(mConnection)
            // Pending bind and refresh messages are dropped so none of them act after unbinding.
            mHandler.removeMessages(MSG_START_TO_BIND_SERVICE)
            mHandler.removeMessages(MSG_REFRESH_CHOSEN_UI)
            mIsBound = false

        }
    }

    /**
     * Shares callBaby's schedule check, with a monitoring toast. Watches that fail
     * isCurrentNotK1OrK1S receive a direct SMS. The others receive a server request that notifies
     * the watch.
     */
    internal fun sendSmsToWatch() {
        var inforbidden = false

        val currentChild = DataManager.getInstance().currentChildInfo
        if (!verifyPhoneNum(currentChild)) {
            return
        }

        val calendar = Calendar.getInstance()
        var weekday = calendar[Calendar.DAY_OF_WEEK] - 1
        if (weekday == 0) {
            weekday = 7
        }
        val hour = calendar[Calendar.HOUR_OF_DAY]
        val minute = calendar[Calendar.MINUTE]

        if (WatchVersionUtils.isCurrentNonLegacyStrict()) {
            for (bean in currentChild.schedules) {
                inforbidden = inforbidden or bean.isInforbidden(weekday, hour, minute)
            }
        } else {
            inforbidden = currentChild.schedule.isInforbidden(weekday, hour, minute)
        }

        if (inforbidden) {
            ToastUtils2.showShortToastRes(R.string.cannot_monitor_while_inforbidden)
            return
        }
        if (!WatchVersionUtils.isCurrentNotK1OrK1S()) {
            ToastUtils2.showLongToastRes(R.string.sending_monitor_sms)
            // The SMS body is the watchId followed by yyMMddHHmm, which is ten digits for year,
            // month, day, hour and minute in the device's default time zone.
            val msgContent = getSmsContent(currentChild)
            SmsSender.sendSms(context, currentChild.phoneNum, msgContent)
            return
        }
        val jsonObject = JSONObject()
        try {
            // userId and childId are sent as strings because they are concatenated onto "".
            jsonObject.put("userId", "" + DataManager.getInstance().loginResponse.userId)
            jsonObject.put("childId", "" + currentChild.childId)
            jsonObject.put("SessionKey", DataManager.getInstance().loginResponse.sessionKey)
        } catch (e: JSONException) {
            e.printStackTrace()
        }

        val jsonObjectRequest = JsonObjectRequest(Request.Method.POST, ApiConfig.baseUrl + "/service/WatchService.asmx/NotifyWatchCallPhone",
                jsonObject, MonitorMessageCallback(), ToastErrorListener)
        VolleyManager.getInstance(context).addToRequestQueue(jsonObjectRequest)


    }

    /**
     * Runs on each current-child change. It rechecks the watch version, sets the weather panel's
     * visibility, tells DispatchActivity, redraws the status icons, and then saves the child id
     * and moves the map. The host must be a DispatchActivity and the child must not be null, or
     * the cast or the !! throws.
     */
    override fun onCurrentChildChanged(currentChildInfo: ChildTrackInfo?) {
        Logger.log(TAG, "updateCurrentChild")
        if (null != meVersionCheck) {
            meVersionCheck!!.checkWatchVersion()
        }
        if (WatchVersionUtils.isCurrentNotK1OrK1SOrK2()) {
            if (null != mWeather) {
                mWeather!!.visibility = View.VISIBLE
            }
        } else {
            if (null != mWeather) {
                mWeather!!.visibility = View.GONE
            }
        }
        (activity as DispatchActivity).onChildChange(currentChildInfo!!)
        refreshUi(currentChildInfo)
        refreshLastRefreshTimeTv(currentChildInfo)

    }

    /**
     * info is non-null. It redraws weather, battery and signal only, and leaves the map alone.
     */
    fun refreshUi(info: ChildTrackInfo) {
        refreshWeather(info)

        //电量
        if (2 == info.watchStatus || 0 == info.watchStatus) {
            if (mIvBatter != null) {
                mIvBatter!!.setImageResource(R.drawable.ic_battery_0)
            }
        } else {
            // For example, 35 gives battery_40, 0.0 gives battery_0, and a negative value gives
            // battery_10. Values above 100 match no branch and leave the icon unchanged.
            if (0.0 == info.battery) {
                if (mIvBatter != null) {
                    mIvBatter!!.setImageResource(R.drawable.ic_battery_0)
                }
            } else if (info.battery < 10) {
                if (mIvBatter != null) {
                    mIvBatter!!.setImageResource(R.drawable.ic_battery_10)
                }
            } else if (info.battery < 20) {
                if (mIvBatter != null) {
                    mIvBatter!!.setImageResource(R.drawable.ic_battery_20)
                }
            } else if (info.battery < 40) {
                if (mIvBatter != null) {
                    mIvBatter!!.setImageResource(R.drawable.ic_battery_40)
                }
            } else if (info.battery < 60) {
                if (mIvBatter != null) {
                    mIvBatter!!.setImageResource(R.drawable.ic_battery_60)
                }
            } else if (info.battery < 80) {
                if (mIvBatter != null) {
                    mIvBatter!!.setImageResource(R.drawable.ic_battery_80)
                }
            } else if (info.battery <= 100) {
                if (mIvBatter != null) {
                    mIvBatter!!.setImageResource(R.drawable.ic_battery_100)
                }
            }
        }
        //信号强度
        val signal = info.signals.toInt()
        if (signal >= -197 && 2 != info.watchStatus && 0 != info.watchStatus) {
            if (signal < -103) {
                if (mIvSignal != null) {
                    mIvSignal!!.setImageResource(R.drawable.ic_signal_2)
                }
            } else if (signal < -97) {
                if (mIvSignal != null) {
                    mIvSignal!!.setImageResource(R.drawable.ic_signal_3)
                }
            } else if (signal < -89) {
                if (mIvSignal != null) {
                    mIvSignal!!.setImageResource(R.drawable.ic_signal_4)
                }
            } else {
                if (mIvSignal != null) {
                    mIvSignal!!.setImageResource(R.drawable.ic_signal_5)
                }
            }
        } else {
            if (mIvSignal != null) {
                mIvSignal!!.setImageResource(R.drawable.ic_signal_1)
            }
        }
    }

    // Rapid repeated clicks are filtered out by a click aspect woven around this method.
    override fun onClick(v: View?) {
        // A null view or any other id does nothing.
        when (v?.id) {
            R.id.locateAllImageView -> {
                Logger.log(TAG, "clickLocateAllImageView")

                if (null != mCustomMenuMapContainerView) {
                    mCustomMenuMapContainerView!!.zoomToFitChildren()
                }

            }
            R.id.locateCurrentImageView -> {//例行定位
                locateRealTime()
            }
            // A strong locate does not start the timeout timer. Progress and results go to
            // mStrongLocateListener, and the request also carries mHandler.
            R.id.locateStrong -> {//增强定位
                showLocatingStrength()
                val builder = LocateSessionInfo.TrackRequestBuilder()
                builder.setUserId(DataManager.getInstance().loginResponse.userId)
                builder.setChildId(DataManager.getInstance().currentChildInfo.childId)
                builder.setIMEI(DataManager.getInstance().currentChildInfo.watchId)
                builder.setSessionKey(DataManager.getInstance().loginResponse.sessionKey)
                builder.setHandler(mHandler)
                TrackRequestManager.getInstance().requestTrack(builder.build(), mStrongLocateListener)
            }
        }
    }

    /**
     * Hides the spinner only when the given child is the one being located and mLocationState is 1
     * or 2.
     */
    internal fun refreshChosenUi(currentChildInfo: ChildTrackInfo?) {
        if (null == currentChildInfo) {
            return
        }
        if (currentChildInfo.childId == mLocatingChildId && (mLocationState == 1 || mLocationState == 2)) {
            if (null != mCircleProgressBar) {
                mCircleProgressBar!!.visibility = View.GONE
            }
        }
    }

    /**
     * A null child returns false without a toast. An empty or null number and a number rejected by
     * Verification.verifyMobile each show their own long toast.
     */
    private fun verifyPhoneNum(currentChild: ChildTrackInfo?): Boolean {
        if (currentChild == null) {
            return false
        }
        val phoneNum = currentChild.phoneNum
        Logger.log(TAG, "phoneNum:" + currentChild.phoneNum)
        if (phoneNum == null || phoneNum.isEmpty()) {
            ToastUtils2.showLongToastRes(R.string.phonenum_empty_tip)
            return false
        } else if (!Verification.verifyMobile(phoneNum)) {
            ToastUtils2.showLongToastRes(R.string.phonenum_verify_failed_tip)
            return false
        }
        return true
    }

    /**
     * Searches the list linearly by childId and returns the first index that matches, or 0 when
     * none does.
     */
    private fun getCurrentPosition(currentChildInfo: ChildTrackInfo): Int {
        for (i in 0..DataManager.getInstance().childTrackInfos.size - 1) {
            if (currentChildInfo.childId == DataManager.getInstance().childTrackInfos[i].childId) {
                return i
            }
        }
        return 0
    }

    private fun getSmsContent(currentChild: ChildTrackInfo): String {
        val IMEI = currentChild.watchId
        val date = Date()
        val format = SimpleDateFormat("yyMMddHHmm")
        val msgContent = IMEI + format.format(date)
        Logger.log(TAG, "msgContent:" + msgContent)
        return msgContent
    }

    /**
     * A missing or non-numeric TimeTick resets the value to 0 instead of keeping an old one.
     */
    internal fun setTimeTick(response: JSONObject) {
        try {
            startTimeTick = response.getLong("TimeTick")
        } catch (e: JSONException) {
            e.printStackTrace()
            startTimeTick = 0
        }

    }

    /**
     * refreshChosenUi may hide the spinner first, but the spinner is then hidden in every case,
     * the locating id is cleared, and both locate controls are enabled again.
     */
    internal fun hideLocatingState() {
        if (null != DataManager.getInstance().currentChildInfo && mLocatingChildId == DataManager.getInstance().currentChildInfo.childId) {
            refreshChosenUi(DataManager.getInstance().currentChildInfo)
        }
        mLocatingChildId = INVALID_CHILD_ID
        if (null != mCircleProgressBar) {
            mCircleProgressBar!!.visibility = View.GONE
        }
        if (null != mLocateCurrentImageView) {
            mLocateCurrentImageView!!.isEnabled = true
        }
        if (null != mLocationStrenght) {
            mLocationStrenght!!.isEnabled = true
        }
    }

    /**
     * Unchecks the strong toggle and re-enables both controls without touching the spinner. It
     * dereferences the current child directly, so a current child must exist.
     */
    internal fun hideLocatingStrength() {
        val childInfo = DataManager.getInstance().currentChildInfo
        if (mLocatingChildId == childInfo.childId) {
            refreshChosenUi(DataManager.getInstance().currentChildInfo)
        }
        mLocatingChildId = INVALID_CHILD_ID
        if (null != mLocationStrenght) {
            mLocationStrenght!!.isChecked = false
        }

        if (null != mLocationStrenght) {
            mLocationStrenght!!.isEnabled = true
        }
        if (null != mLocateCurrentImageView) {
            mLocateCurrentImageView!!.isEnabled = true
        }
    }


    /**
     * Cancelling the timer first keeps onFinish from reporting a timeout after a position has
     * arrived. DataManager is updated before the UI runnable is posted, and runOnUiThread runs the
     * runnable immediately when already on the main thread. The fragment must be attached because
     * of activity!!.
     */
    override fun onPositionReceived(info: RealPosBean) {
        if (mCountDownTimer != null) {
            mCountDownTimer!!.cancel()
        }
        DataManager.getInstance().updateByRealTimePos(info)
        activity!!.runOnUiThread(LocationPosRunnable(this, info))
    }

    /**
     * Handler() binds to the looper of the creating thread; onResume creates it on the main
     * thread. MSG_TRACK_DATA carries the refreshed child list in msg.obj. Any other code is only logged.
     */
    private inner class IncomingHandler : Handler() {
        override fun handleMessage(msg: Message) {
            when (msg.what) {
                FetchMainChildTrackService.MSG_TRACK_DATA -> {
                    Logger.log(TAG, "receive MSG_REFRESH_DATA")
                    refreshData(msg)
                }
                else -> {
                    Logger.log(TAG, "received:" + msg.what)
                }
            }
        }
    }

    /**
     * Ignored after detach and while the spinner is visible, so an incoming list does not replace
     * data while a locate is being shown.
     */
    private fun refreshData(msg: Message) {
        if (activity == null) {
            return
        }
        if (mCircleProgressBar != null && mCircleProgressBar!!.visibility == View.VISIBLE) {
            return
        }

        var infos: List<ChildTrackInfo>? = null
        try {
            // Because of type erasure, the cast only checks that obj is a List. A non-list throws,
            // is caught, and leaves infos null.
            infos = msg.obj as List<ChildTrackInfo>
        } catch (e: Exception) {
            e.printStackTrace()
        }

        // A null or empty list is only logged, so the current data stays as it is.
        if (infos != null && !infos.isEmpty()) {
            Logger.log(TAG, "congratulations! infos.get(0):" + infos[0])
            // DataManager is updated first, and the later consumers read its list back instead of
            // using infos.
            DataManager.getInstance().updateChildInfo(infos)
            TimeAndNetworkUtils.updateCurrentChild(activity!!.packageName, DataManager.getInstance().childTrackInfos)
            if (null != mCustomMenuMapContainerView) {
                mCustomMenuMapContainerView!!.setChildTrackInfos(DataManager.getInstance().childTrackInfos)
            }
            if (null != mAdapter) {
                mAdapter!!.setData(DataManager.getInstance().childTrackInfos)
            }
        } else {
            Logger.log(TAG, "infos is null or empty!")
        }
    }


    /**
     * The timeout for a real-time locate. When it runs out, it reports the out_of_time message
     * through mOnBtnClickListener.onLoadingFailed, and what happens to the controls after that is
     * up to that listener.
     */
    inner class MyCountDownTimer(millisInFuture: Long, countDownInterval: Long) : CountDownTimer(millisInFuture, countDownInterval) {

        override fun onTick(millisUntilFinished: Long) {
        }

        override fun onFinish() {
            val message = AppResources.getString(R.string.out_of_time)
            mOnBtnClickListener.onLoadingFailed(message)
        }
    }
}
