/*
 * Serves as the host app's single entry point into the SDK. init fills the shared state in
 * IDYConfig and IDYCommon from the Application and its manifest meta-data, and it must run before
 * the page-opening and payment methods, which read IDYCommon.application with !!. Each data method
 * builds a task and runs it on AsyncTask.THREAD_POOL_EXECUTOR, so several requests can be in
 * flight at once. In onSuccess the raw response string is mapped into an output bean and handed to
 * the host callback as a JSON string, while onError passes the failure string through unchanged.
 * Creating an order chains two tasks, PostOrderTask and then doGenOrderParams.
 */
package cn.seldatra.android.opensdk.lib

import android.app.Activity
import android.app.Application
import android.content.Context
import android.content.Intent
import android.content.pm.ApplicationInfo
import android.content.pm.PackageManager
import android.os.AsyncTask
import cn.seldatra.android.opensdk.lib.api.IDYTokenInterface
import cn.seldatra.android.opensdk.lib.api.OnTaskCallback
import cn.seldatra.android.opensdk.lib.audioinfo.AudioInfoBean
import cn.seldatra.android.opensdk.lib.audioinfo.GetAudioInfoTask
import cn.seldatra.android.opensdk.lib.audioinfo.OnGetAudioInfoCallback
import cn.seldatra.android.opensdk.lib.audioinfo.PushAudioInfo
import cn.seldatra.android.opensdk.lib.net.GetAudioRankListTask
import cn.seldatra.android.opensdk.lib.net.GetTopicListTask
import cn.seldatra.android.opensdk.lib.net.PostOrderParamsTask
import cn.seldatra.android.opensdk.lib.net.PostOrderTask
import cn.seldatra.android.opensdk.lib.net.bean.AudioRankBean
import cn.seldatra.android.opensdk.lib.net.bean.OrderBean
import cn.seldatra.android.opensdk.lib.net.bean.TopicAudioBean
import cn.seldatra.android.opensdk.lib.net.order.GetOrderListTask
import cn.seldatra.android.opensdk.lib.net.order.OnCreateOrderCallback
import cn.seldatra.android.opensdk.lib.net.order.OnGetAudioRankListCallback
import cn.seldatra.android.opensdk.lib.net.order.OnGetOrderListCallback
import cn.seldatra.android.opensdk.lib.net.order.OnGetTopicListCallBack
import cn.seldatra.android.opensdk.lib.net.order.OrderListBean
import cn.seldatra.android.opensdk.lib.net.trace.AppTrace
import cn.seldatra.android.opensdk.lib.OutBean.OutAudioRankBean
import cn.seldatra.android.opensdk.lib.OutBean.OutTopicAudioBean
import cn.seldatra.android.opensdk.lib.payVip.PayVipStatusActivity
import cn.seldatra.android.opensdk.lib.pushAudio.IDYPushAudioToDevice
import cn.seldatra.android.opensdk.lib.pushAudio.IDYPushConfig
import cn.seldatra.android.opensdk.lib.story.StoryDetailActivity
import cn.seldatra.android.opensdk.lib.story.StoryMainActivity
import cn.seldatra.android.opensdk.lib.user.IDYLoginSeldatraCallback
import cn.seldatra.android.opensdk.lib.utils.AppSettingPreferenceUtil
import cn.seldatra.android.opensdk.lib.utils.ToastUtils
import com.orhanobut.logger.AndroidLogAdapter
import com.orhanobut.logger.Logger
import com.google.gson.Gson
import org.json.JSONException
import org.json.JSONObject
import java.lang.ref.WeakReference

object SeldatraSdk {

    /**
     * Starts null and is filled only by setIDYTokenInterface, from a context that has been checked
     * to implement both interfaces.
     */
    var idyPayInterface: IDYPayInterface? = null
    /**
     * Public and mutable for the host to assign, and null until it does.
     */
    var idyPushAudioToDevice: IDYPushAudioToDevice? = null

    /**
     * SDK初始化
     * @param myApplication 传入Application
     * @param debug true: 测试环境  false: 线上环境
     */
    fun init(myApplication: Application, debug: Boolean = false) {
        // Stored first because the rest of init, and every later call that uses
        // IDYCommon.application!!, depends on it.
        IDYCommon.application = myApplication
        if (IDYCommon.application == null) {
            throw IllegalStateException("SDK is not init")
        }
        IDYConfig.debugMode = debug

        IDYConfig.useSeldatraPay = IDYConfig.useSeldatraPay

        // In debug mode the base, outer, web and trace URLs point at the test hosts and Logger
        // output is turned on. Otherwise these URLs keep whatever IDYConfig already holds.
        if (debug) {
            IDYConfig.BASE_URL = "https://open-test.example/inside/api/v1/inner"
            IDYConfig.BASE_OUT_URL = "https://open-test.example/inside/api/v1/outer"
            IDYConfig.BASE_WEB_URL = "https://open-test.example"
            IDYConfig.TRACE_URL = "https://trace-test.example/trace/addWX/"

            // Built from BASE_WEB_URL after it has been switched, so the home page URL ends in "?"
            // ready for query parameters.
            IDYConfig.SELDATRA_SDK_MAIN_PAGE = IDYConfig.BASE_WEB_URL + "/h5/inside/home.html?"
            Logger.addLogAdapter(AndroidLogAdapter())
        }
        try {
            // App id and key come from the manifest meta-data of the host package.
            // NameNotFoundException is only printed, which leaves both values as they were.
            val appInfo: ApplicationInfo = myApplication.packageManager.getApplicationInfo(myApplication.packageName, PackageManager.GET_META_DATA)
            IDYConfig.SELDATRA_APP_ID = appInfo.metaData.getString("SELDATRA_APP_ID")
            IDYConfig.SELDATRA_APP_KEY = appInfo.metaData.getString("SELDATRA_APP_KEY")
        } catch (e: PackageManager.NameNotFoundException) {
            e.printStackTrace()
        }
        // Init stops here, before the device id, preferences and token steps, only when both
        // values are null or empty. Having either one set lets it continue.
        if (IDYConfig.SELDATRA_APP_ID.isNullOrEmpty() && IDYConfig.SELDATRA_APP_KEY.isNullOrEmpty()) {
            ToastUtils.showShort(myApplication, "IDY初始化失败")
            return
        }
        // Runs only after the credential check, so a stopped init leaves DEVICE_ID and the
        // preferences uninitialised.
        IDYConfig.DEVICE_ID = IDYCommon.buildUuid(myApplication)
        AppSettingPreferenceUtil.init(myApplication)

        // The Application is cast to IDYTokenInterface, so a host Application that does not
        // implement it makes this line throw ClassCastException.
        IDYCommon.idyTokenInterface = if (IDYCommon.application != null) IDYCommon.application as IDYTokenInterface else null
        // Runs after the app id and key are loaded. updateAppKey repeats the same call after it
        // changes the key.
        IDYCommon.resetAuthorization()

        // The last step of init asks the host for an access token through its interface.
        IDYCommon.idyTokenInterface?.idyNeedAccessToken()
    }

    fun setIDYTokenInterface(context: Context) {
        // Both interface checks must pass; otherwise init-time wiring fails loudly with
        // IllegalStateException rather than leaving idyPayInterface silently null.
        if (context is IDYTokenInterface && context is IDYPayInterface) {
            // The pay interface is taken from the checked context.
            idyPayInterface = context
        } else {
            throw IllegalStateException("IDYTokenInterface is not implement or IDYPayInterface is not implement ")
        }
    }

    /**
     * 开始游玩
     */
    fun start() {
        // FLAG_ACTIVITY_NEW_TASK is needed because the activity is started from the application
        // context, not from an Activity.
        val intent = Intent(IDYCommon.application!!.applicationContext, StoryMainActivity::class.java)
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        IDYCommon.application!!.startActivity(intent)

        // The homepage entry is traced with the source "launch", the same source string that
        // showAudioInfoPage passes to the detail page.
        AppTrace.enterHomepage("launch")
    }

    /**
     * 根据音频id展示音频详情页面
     */
    fun showAudioInfoPage(audioId: String) {
        // The user-info request is started, and the detail page is opened straight after with
        // source "launch" and an empty last argument.
        doGetUserInfo()
        StoryDetailActivity.start(IDYCommon.application!!, "launch", audioId, "")
    }

    /**
     * Wraps IDYCommon.doGetUserInfo with a null callback, so the caller gets no result back.
     */
    internal fun doGetUserInfo() {
        IDYCommon.doGetUserInfo(null)
    }

    /**
     * 用户登录
     * @param uniqueId 用户的唯一标识
     * @param mobileNumber 手机号
     */
    internal fun loginSeldatraSilent(uniqueId: String, mobileNumber: String?, callback: IDYLoginSeldatraCallback?) {
        IDYCommon.loginSeldatra(uniqueId, mobileNumber, callback)
        // uniqueId is recorded once loginSeldatra returns. Nothing here waits for the callback's
        // result.
        IDYConfig.uniqueId = uniqueId
    }

    /**
     * 退出登录
     */
    fun logout() {
        IDYCommon.logout()
    }

    /**
     * 写入token
     */
    internal fun setIDYToken(token: String) {
        IDYCommon.setIDYToken(token)
    }

    /**
     * 更新appKey
     */
    fun updateAppKey(appKey: String) {
        // The new key replaces the one read from meta-data, and authorization is then reset just
        // as init does after loading the key.
        IDYConfig.SELDATRA_APP_KEY = appKey
        IDYCommon.resetAuthorization()
    }

    /**
     * 获取音频详情
     */
    fun getAudioInfo(context: Context?, audioId: String, chapterId: String?, callBack: OnGetAudioInfoCallback) {
        // Only an Activity is held, and only weakly, so the task does not keep it alive. Any other
        // context becomes null.
        val myActivity: WeakReference<Activity>? = if (context is Activity) {
            WeakReference(context)
        } else {
            null
        }
        GetAudioInfoTask(audioId, if (myActivity == null || myActivity == null) null else myActivity, object : OnTaskCallback {
            override fun onStart() {
            }

            override fun onSuccess(successRet: Any?) {
                val gson = Gson()
                // successRet must be the raw JSON string. A missing data object turns every text
                // field below into "" and leaves chapterCount null.
                val info = gson.fromJson<AudioInfoBean>(successRet as String, AudioInfoBean::class.java)
                val pushAudioInfo = PushAudioInfo()
                pushAudioInfo.audioId = info.data?.id ?: ""
                pushAudioInfo.audioName = info.data?.audio_name ?: ""
                pushAudioInfo.audioAgeLabel = info.data?.audio_age_label ?: ""
                pushAudioInfo.audioIntro = info.data?.audio_intro ?: ""
                pushAudioInfo.audioIcon = info.data?.audio_icon ?: ""
                pushAudioInfo.audioWriterName = info.data?.audio_writer_name ?: ""
                pushAudioInfo.audioAuthorName = info.data?.audio_author_name ?: ""
                pushAudioInfo.chapterCount = info.data?.chapter_count
                // With a chapterId, at most one chapter is pushed. For example, chapterId "7"
                // matches a chapter whose id is "7" or whose chapter_id is 7. With a null or empty
                // chapterId, every chapter is copied.
                if (!chapterId.isNullOrEmpty()) {
                    val chapter = info.data?.chapters ?: mutableListOf()
                    // only the first matching chapter is taken
                    for (bean in chapter) {
                        // A chapter matches when its id or its chapter_id equals chapterId.
                        if (chapterId == bean.id || chapterId == bean.chapter_id.toString()) {
                            val pc = PushAudioInfo.PushAudioChapter()
                            pc.chapterId = bean.id
                            pc.chapterName = bean.chapter_name
                            pc.playUrl = bean.play_url ?: ""
                            pushAudioInfo.chapters.add(pc)
                            break
                        }
                    }
                } else {
                    val chapter = info.data?.chapters ?: mutableListOf()
                    // map is used only for its side effect, appending each chapter in response
                    // order. A missing play_url becomes "".
                    chapter.map {
                        val pc = PushAudioInfo.PushAudioChapter()
                        pc.chapterId = it.id
                        pc.chapterName = it.chapter_name
                        pc.playUrl = it.play_url ?: ""
                        pushAudioInfo.chapters.add(pc)
                    }
                }

                // The host receives PushAudioInfo as a JSON string, not the bean itself.
                callBack.onGetAudioInfoSuccess(Gson().toJson(pushAudioInfo))
            }

            override fun onError(failureRet: Any?) {
                callBack.onGetAudioInfoFailed(failureRet as String)
            }
        }).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR)
    }

    /**
     * This is the second step of order creation, called with the order_id that PostOrderTask
     * returned. It fetches the payment parameters for that order.
     */
    private fun doGenOrderParams(orderId: Int, callBack: OnCreateOrderCallback) {
        PostOrderParamsTask(orderId, null, object : OnTaskCallback {
            override fun onStart() {
            }

            override fun onSuccess(successRet: Any?) {
                val retObject = JSONObject()
                val ret = JSONObject(successRet as String)
                // A response without a data object or without sys_id or params throws here. The
                // exception is not caught inside this callback.
                val data = ret.get("data") as JSONObject
                // The result looks like {"orderID":"42","paySysID":…,"params":{…}}; for orderId 42
                // the id is sent as the string "42".
                retObject.put("orderID", orderId.toString())
                retObject.put("paySysID", data.getString("sys_id"))
                retObject.put("params", data.getJSONObject("params"))
                callBack.onGetOrderSuccess(retObject.toString())
            }

            override fun onError(failureRet: Any?) {
                callBack.onGetOrderFailure(failureRet as String)
            }
        }).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR)
    }

    /**
     * 生成IDY Token
     */
    fun genIDYAccessToken(ticket: String?) {
        IDYCommon.genIDYAccessToken(ticket, null)
    }

    /**
     * 获取订单列表
     * @param limit 获取订单条数
     */
    fun getOrderList(limit: Int?, callBack: OnGetOrderListCallback) {
        // A null limit becomes 10. Unlike getTopicList, zero or negative limits are passed on
        // unchanged.
        GetOrderListTask(limit ?: 10, null, object : OnTaskCallback {
            override fun onStart() {
            }

            override fun onSuccess(successRet: Any?) {
                val outBean = OrderListBean()
                try {
                    val ret = JSONObject(successRet as String)
                    val data = ret.get("data") as JSONObject
                    val list = data.getJSONArray("list")
                    // An empty list gives the range 0..-1, which runs zero times, so an empty
                    // order list still reaches the success callback.
                    for (i in 0..(list.length() - 1)) {
                        val item = list.get(i) as JSONObject
                        val order = OrderListBean.ListBean()
                        order.goodsName = item.getString("goods_name")
                        order.objType = item.getString("obj_type")
                        order.orderId = item.getInt("order_id")
                        order.orderPrice = item.getInt("order_price")
                        order.orderTime = item.getString("order_time")
                        order.payTime = item.getString("pay_time")
                        order.payWay = item.getString("pay_way")
                        outBean.list.add(order)
                    }
                } catch (e: JSONException) {
                    e.printStackTrace()
                }
                callBack.onGetOrderSuccess(Gson().toJson(outBean))
            }

            override fun onError(failureRet: Any?) {
                callBack.onGetOrderFailure(failureRet as String)
            }
        }).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR)
    }

    /**
     * 创建订单
     */
    fun createOrderByGoodsId(goodsId: Int?, callBack: OnCreateOrderCallback) {
        // When no user data is loaded, both checks below are skipped and the order request goes
        // ahead.
        val userInfoBean = IDYConfig.userInfoBean.data ?: run {
            null
        }
        if (userInfoBean != null) {
            // A guest user is sent to get an access token, and callBack is never called in this
            // case.
            if (userInfoBean.        is_guest) {
                IDYCommon.idyTokenInterface?.idyNeedAccessToken()
                return
            } else if (userInfoBean.is_vip) {
                val vipStatusJson = JSONObject()
                vipStatusJson.put("vipStatus", "1")
                vipStatusJson.put("description", "您已购买")
                callBack.onGetOrderSuccess(vipStatusJson.toString())
                return
            }
        }

        goodsId?.let { it ->
            PostOrderTask(it, null, object : OnTaskCallback {
                override fun onStart() {
                }

                override fun onSuccess(successRet: Any?) {
                    val e = Gson()
                    val order = e.fromJson<OrderBean>(successRet as String, OrderBean::class.java)
                    // order.data!! throws if the response has no data. Otherwise the flow
                    // continues with doGenOrderParams, which reports the final result to the same
                    // callBack.
                    this@SeldatraSdk.doGenOrderParams(order.data!!.order_id, callBack)
                }

                override fun onError(failureRet: Any?) {
                    callBack.onGetOrderFailure(failureRet as String)
                }
            }).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR)
        } ?: kotlin.run {
            // A null goodsId only shows a toast, and callBack receives neither success nor
            // failure.
            ToastUtils.showShort(IDYCommon.application, "商品id不能为空")
        }

    }

    /**
     * 获取专题音频信息
     * @param topicId : 专题ID
     * @param limit : 获取条数
     * @param pageToken : 第几页
     */
    fun getTopicList(topicId: String, limit: Int, pageToken: String?, callback: OnGetTopicListCallBack) {
        // limitCount turns a limit of zero or less into 10. pageToken is passed on as given,
        // including null.
        GetTopicListTask(topicId, limitCount(limit), pageToken, null, object : OnTaskCallback {
            override fun onStart() {
            }

            override fun onSuccess(successRet: Any?) {
                val gson = Gson()
                val bean = gson.fromJson<TopicAudioBean>(successRet as String, TopicAudioBean::class.java)
                val outBean = OutTopicAudioBean()
                // The page value is copied unchanged so the host can pass it back as the next
                // pageToken.
                outBean.page = bean.data.page
                val list = ArrayList<OutTopicAudioBean.OutAudioBean>()
                bean.data.list.map {
                    val item = OutTopicAudioBean.OutAudioBean()
                    item.audioId = it.id
                    item.audioName = it.audio_name
                    item.audioIntro = it.audio_intro
                    item.audioIcon = it.audio_icon
                    item.audioWriterName = it.audio_writer_name
                    item.audioAuthorName = it.audio_author_name
                    item.audioAgeLabel = it.audio_age_label
                    item.chapterCount = it.chapter_count
                    // The inner it refers to each chapter of the current audio. Chapters keep
                    // their response order.
                    it.chapters.map {
                        val chapter = OutTopicAudioBean.OutAudioBean.OutChapterBean()
                        chapter.chapterId = it.id
                        chapter.chapterName = it.chapter_name
                        chapter.playUrl = it.play_url
                        item.chapters.add(chapter)
                    }
                    list.add(item)
                }
                outBean.list = list
                callback.onGetTopicListSuccess(Gson().toJson(outBean))
            }

            override fun onError(failureRet: Any?) {
                callback.onGetTopicListFailure(failureRet as String)
            }
        }).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR)
    }

    /**
     * 获取音频排行榜列表
     * @param rankType : 排行类型
     * @param limit : 获取条数
     * @param pageToken : 第几页
     */
    fun getAudioRankList(rankType: String, limit: Int, pageToken: String?, callback: OnGetAudioRankListCallback) {
        // Uses the same limit rule as getTopicList: a limit of zero or less becomes 10.
        GetAudioRankListTask(rankType, limitCount(limit), pageToken, null, object : OnTaskCallback {
            override fun onStart() {
            }

            override fun onSuccess(successRet: Any?) {
                val gson = Gson()
                val bean = gson.fromJson<AudioRankBean>(successRet as String, AudioRankBean::class.java)
                val outBean = OutAudioRankBean()
                outBean.page = bean.data.page
                val list = ArrayList<OutAudioRankBean.OutAudioBean>()
                // Each rank entry nests its audio under audio, and the rank value is read from
                // that nested object.
                bean.data.list.map {
                    val item = OutAudioRankBean.OutAudioBean()
                    item.audioId = it.audio.id
                    item.audioName = it.audio.audio_name
                    item.audioIntro = it.audio.audio_intro
                    item.audioIcon = it.audio.audio_icon
                    item.audioWriterName = it.audio.audio_writer_name
                    item.audioAuthorName = it.audio.audio_author_name
                    item.audioAgeLabel = it.audio.audio_age_label
                    item.chapterCount = it.audio.chapter_count
                    item.rank = it.audio.rank
                    it.audio.chapters.map {
                        val chapter = OutAudioRankBean.OutAudioBean.OutChapterBean()
                        chapter.chapterId = it.id
                        chapter.chapterName = it.chapter_name
                        chapter.playUrl = it.play_url
                        (item.chapters.add(chapter))
                    }
                    list.add(item)
                }
                outBean.list = list
                callback.onGetAudioRankSuccess(Gson().toJson(outBean))
            }

            override fun onError(failureRet: Any?) {
                callback.onGetAudioRankFailure(failureRet as String)
            }
        }).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR)
    }

    /**
     * 支付成功的回调
     */
    fun paymentSucceed(orderId: String) {
        // Hands the order id to PayVipStatusActivity.start on the application context.
        PayVipStatusActivity.start(IDYCommon.application!!, orderId)
    }

    /**
     * 支付取消的回调
     */
    fun paymentCancled(orderId: String) {
        // Forwards to PayVipStatusActivity.cancled and then shows a cancel toast. The failure path
        // below follows the same pattern.
        PayVipStatusActivity.cancled(IDYCommon.application!!)
        ToastUtils.showShort(IDYCommon.application, "支付取消")
    }

    /**
     * 支付失败的回调
     */
    fun paymentFailed(orderId: String) {
        PayVipStatusActivity.failed(IDYCommon.application!!)
        ToastUtils.showShort(IDYCommon.application, "支付失败")
    }

    /**
     * 设置是否使用内置支付
     */
    fun setUseSeldatraPay(useSeldatraPay: Boolean) {
        // Stored in IDYConfig.useSeldatraPay, which init reads and writes back unchanged, so a
        // value set before or after init remains in effect.
        IDYConfig.useSeldatraPay = useSeldatraPay
    }

    /**
     * Maps any count of zero or less to 10 and leaves positive counts as they are: 0 becomes 10,
     * -5 becomes 10 and 20 stays 20.
     */
    private fun limitCount(count: Int): Int {
        var limit = count
        if (limit <= 0) {
            limit = 10
        }
        return limit
    }
    /**
     * Visibility is always updated, but a null text keeps the previous PUSH_BUTTON_TEXT.
     */
    fun setPushAudioToDeviceButton(pushButtonText: String?, isShow: Boolean) {
        IDYPushConfig.IS_SHOW_PUSH_BUTTON = isShow
        if (pushButtonText != null) {
            IDYPushConfig.PUSH_BUTTON_TEXT = pushButtonText
        }
    }
}
