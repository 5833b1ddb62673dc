/*
 * Runs a checkout screen for one goods purchase. getData parses the payment options and goods text
 * from the launching intent, and refreshView switches the page between the four PayState values.
 * The confirm button opens PayVipWebActivity with a signed query string for the chosen method.
 * When that screen returns success, ORDER_CONFIRM_PAYING starts a one-second countdown on a Timer
 * thread and a chain of GetOrderInfoTask queries that repeats while the order is unpaid. The
 * countdown and the polling share remainTime, and the first final answer moves the page to success
 * or failure; onDestroy stops both.
 */
package cn.seldatra.android.opensdk.lib.payVip

import android.annotation.SuppressLint
import android.content.Intent
import android.os.AsyncTask
import android.support.constraint.ConstraintLayout
import android.support.v7.widget.Toolbar
import android.view.View
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.TextView
import cn.seldatra.android.opensdk.lib.BaseActivity
import cn.seldatra.android.opensdk.lib.R
import cn.seldatra.android.opensdk.lib.api.OnTaskCallback
import cn.seldatra.android.opensdk.lib.broadcast.BroadCaseManager
import cn.seldatra.android.opensdk.lib.net.GetOrderInfoTask
import cn.seldatra.android.opensdk.lib.net.bean.OrderInfoBean
import cn.seldatra.android.opensdk.lib.net.bean.PayWayBean
import cn.seldatra.android.opensdk.lib.story.StoryDetailActivity
import cn.seldatra.android.opensdk.lib.utils.ToastUtils
import com.google.gson.Gson
import java.lang.ref.WeakReference
import java.net.URLEncoder
import java.util.Timer
import java.util.TimerTask

/**
 * Intent extra keys; getData reads them through literal strings with the same values, so a renamed
 * constant alone would not change what is read.
 */
const val GOOD_NAME = "goods_name"
const val GOOD_DES = "goods_des"
const val ORDER_PAY_PARAMS = "order_pay_params"
const val ORDER_ID = "order_id"
/**
 * Request codes for the web payment screen; initListener passes the literals 20 and 10, and
 * onActivityResult matches both.
 */
const val REQUESTCODE_WEIXIN = 20
const val REQUESTCODE_ALIPAY = 10
/**
 * Result codes the payment screen hands back; onActivityResult compares against the literals 100
 * and 101, and any other code leaves the page unchanged.
 */
const val RESULT_CODE_OK = 100
const val RESULT_CODE_ERROR = 101

/**
 * Page states kept in pageState; refreshView shows the matching widgets, and the confirm button's
 * action depends on the current value.
 */
enum class PayState {
    ORDER_DETAIL, ORDER_CONFIRM_PAYING, ORDER_PAY_SUCCESS, ORDER_PAY_FAILED
}

class PayVipActivity : BaseActivity() {
    /**
     * Stays -1 when the launching intent carries no order_id extra, and that value is still passed
     * to GetOrderInfoTask.
     */
    private var orderID = -1
    private var timer : Timer ?=null
    /**
     * Seconds left in the payment check; the Timer thread writes it, and quryOrderInfo reads it to
     * decide whether another query may start.
     */
    private var remainTime = 10
    /**
     * Holds only the latest query task; each poll replaces it, so cancel reaches just the newest
     * one.
     */
    var getOrderTask: GetOrderInfoTask? = null
    private lateinit var payWayBean: PayWayBean
    private lateinit var goodName : String
    private lateinit var goodDes : String

    private var pageState :PayState = PayState.ORDER_DETAIL

    override fun getData() {
        val payArgStr = intent.getStringExtra("order_pay_params")
        val gson = Gson()
        // The payment-options JSON must be present, because the cast to String throws when the
        // extra is missing.
        payWayBean = gson.fromJson<PayWayBean>(payArgStr as String, PayWayBean::class.java)
        goodName = intent.getStringExtra("goods_name")
        goodDes = intent.getStringExtra("goods_des")
        orderID = intent.getIntExtra("order_id",-1)
    }

    override val layoutId: Int
        get() = R.layout.idy_activity_pay_vip

    /**
     * Set by initPayWay and never cleared, so they keep their value across repeated visits to
     * ORDER_DETAIL.
     */
    private var canPayByWeichat = false
    private var canPayByAlipay = false
    /**
     * Shows a row for each offered method ("alipay" or "weixin") and ticks a default, preferring
     * weixin when both are offered.
     */
    private fun initPayWay(){
        //支付方式显示
        if (payWayBean.data.pay_ways != null){
            for (pay in payWayBean.data.pay_ways){
                if ("alipay".equals(pay.pay_way)){
                    findViewById<ConstraintLayout>(R.id.payAlipayCl).visibility = View.VISIBLE
                    canPayByAlipay = true
                }else if ("weixin".equals(pay.pay_way)){
                    findViewById<ConstraintLayout>(R.id.payWechatCl).visibility = View.VISIBLE
                    canPayByWeichat = true
                }
            }
        }

        //默认支付方式 优先级为微信
        if (canPayByWeichat){
            findViewById<CheckBox>(R.id.weixin_cb).isChecked = true
        }else{
            if (canPayByAlipay){
                findViewById<CheckBox>(R.id.alipay_cb).isChecked = true
            }
        }


        //微信支付勾选
        findViewById<CheckBox>(R.id.weixin_cb).setOnCheckedChangeListener { buttonView, isChecked ->
            if (isChecked){
                findViewById<CheckBox>(R.id.alipay_cb).isChecked = false
            }
        }

        //支付宝支付勾选
        findViewById<CheckBox>(R.id.alipay_cb).setOnCheckedChangeListener { buttonView, isChecked ->
            if (isChecked){
                findViewById<CheckBox>(R.id.weixin_cb).isChecked = false
            }
        }
    }

    private fun initListener() {
        //点击去支付
        findViewById<TextView>(R.id.btnConfirm).setOnClickListener {
            // ORDER_CONFIRM_PAYING falls into the empty branch; the button is hidden in that state
            // anyway.
            when(pageState){
                //从商品详情到付款
                PayState.ORDER_DETAIL,PayState.ORDER_PAY_FAILED -> {
                    // A query that is still running is cancelled before a new payment is opened,
                    // so it cannot change the page afterwards.
                    getOrderTask?.cancel(true)
                    if (findViewById<CheckBox>(R.id.weixin_cb).isChecked){
                        // Example: with weixin ticked the address is data.url, then "?", then the
                        // encoded parameters ending in "&_payWay=weixin".
                        payUrl = payWayBean.data.url + "?" +getQueryParams(payWayBean,"weixin")
                        PayVipWebActivity.startForResult(this@PayVipActivity,payUrl,20)
                    }else if (findViewById<CheckBox>(R.id.alipay_cb).isChecked){
                        payUrl = payWayBean.data.url + "?" +getQueryParams(payWayBean,"alipay")
                        PayVipWebActivity.startForResult(this@PayVipActivity,payUrl,10)
                    }else{
                        ToastUtils.showShort(this@PayVipActivity,"请选择一种支付方式")
                    }
                }
                //支付成功后 去听听
                PayState.ORDER_PAY_SUCCESS -> {
                    startActivity(Intent(this@PayVipActivity,StoryDetailActivity::class.java))
                    finish()
                }
                else -> {}
            }
        }

        // Abandons the current check: stops the countdown and the query, then shows the goods and
        // payment choices again.
        findViewById<TextView>(R.id.confirm_pay_again).setOnClickListener {
            getOrderTask?.cancel(true)
            resetTimer()
            refreshView(PayState.ORDER_DETAIL)
        }
    }

    /**
     * Dropping the reference lets setTimeCount create a fresh Timer, since a cancelled Timer
     * cannot be scheduled again.
     */
    private fun resetTimer(){
        timer?.cancel()
        timer = null
    }
    /**
     * 设置剩余时间
     */
    @SuppressLint("SetTextI18n")
    private fun setRemainTime(remainTime:Int){
        // The field is updated at once on the calling thread; only the text and the state change
        // are posted to the UI thread, and the posted block uses this call's value.
        this.remainTime = remainTime
        findViewById<TextView>(R.id.time_count).post {
            if (remainTime>=0){
                findViewById<TextView>(R.id.time_count).text = "(${remainTime}s)"
                //支付失败
                if (remainTime == 0){
                    getOrderTask?.cancel(true)
                    refreshView(PayState.ORDER_PAY_FAILED)
                }
            }
        }
    }

    /**
     * Counts 10 down to 0: setRemainTime(10) runs at once, the first tick runs with no delay and
     * gives 9, and later ticks follow every 1000 ms. The timer is cancelled on the tick that
     * reaches 0, about nine seconds after the start.
     */
    private fun setTimeCount(){
        timer = Timer()
        setRemainTime(10)
        timer?.schedule(object : TimerTask() {
            override fun run() {
                setRemainTime(remainTime-1)
                if (remainTime==0){
                    resetTimer()
                }
            }
        },0,1000)

    }

    private lateinit var payUrl:String

    /**
     * 生成查询参数
     */
    fun getQueryParams(payWayBean:PayWayBean,payWay: String): String {
        // Builds the query from the server-supplied params in a fixed order and URL-encodes each
        // value as UTF-8, so a space in goodsDesc becomes "+". _payWay is always appended last.
        var dataBean: PayWayBean.DataBean.ParamsBean = payWayBean.data.params
        val builder = StringBuffer()
        builder.append("sysId=").append(URLEncoder.encode(dataBean.sysId, "UTF-8"))
                .append("&appId=").append(URLEncoder.encode(dataBean.appId, "UTF-8"))
                .append("&tradeNo=").append(URLEncoder.encode(dataBean.tradeNo, "UTF-8"))
                .append("&tradeTs=").append(URLEncoder.encode(dataBean.tradeTs.toString(), "UTF-8"))
                .append("&goodsId=").append(URLEncoder.encode(dataBean.goodsId, "UTF-8"))
                .append("&goodsDesc=").append(URLEncoder.encode(dataBean.goodsDesc, "UTF-8"))
                .append("&amount=").append(URLEncoder.encode(dataBean.amount.toString(), "UTF-8"))
                .append("&userId=").append(URLEncoder.encode(dataBean.userId, "UTF-8"))
                .append("&deviceId=").append(URLEncoder.encode(dataBean.deviceId, "UTF-8"))
                .append("&extra=").append(URLEncoder.encode(dataBean.extra, "UTF-8"))
                .append("&ts=").append(URLEncoder.encode(dataBean.ts.toString(), "UTF-8"))
                .append("&sign=").append(URLEncoder.encode(dataBean.sign, "UTF-8"))
                .append("&signType=").append(URLEncoder.encode(dataBean.signType, "UTF-8"))
                .append("&_payWay=").append(URLEncoder.encode("" + payWay, "UTF-8"))
        return builder.toString()
    }

    @SuppressLint("SetTextI18n")
    override fun initPage(view: View) {
        // The toolbar's up arrow simply finishes the activity.
        setSupportActionBar(findViewById<Toolbar>(R.id.pay_vip_toolbar))
        val actionBar = supportActionBar
        actionBar?.setDisplayHomeAsUpEnabled(true)
        findViewById<Toolbar>(R.id.pay_vip_toolbar).setNavigationOnClickListener {
            finish()
        }
        initListener()
        // The first state is ORDER_DETAIL, which reads payWayBean, goodName and goodDes, so
        // getData must have filled these lateinit fields first.
        refreshView(pageState)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        when(requestCode){
            // Both payment methods are handled the same way. A return of 100 starts the countdown
            // and polling, and 101 goes back to the choices.
            10,20 -> {
                if (resultCode == 100){
                    refreshView(PayState.ORDER_CONFIRM_PAYING)
                }else if (resultCode == 101){
                    refreshView(PayState.ORDER_DETAIL)
                }

            }
        }
        super.onActivityResult(requestCode, resultCode, data)
    }

    override fun onDestroy() {
        super.onDestroy()
        // The timer and the task are stopped so neither can post view updates to a finished
        // activity.
        resetTimer()
        getOrderTask?.cancel(true)
    }

    /**
     * 去查询订单
     */
    fun quryOrderInfo(){
       // A query starts only while more than one second is left; otherwise the payment is treated
       // as failed at once.
       if (remainTime>1){
           getOrderTask = GetOrderInfoTask(orderID,WeakReference(this),object : OnTaskCallback{
               override fun onSuccess(obj: Any?) {
                   val gson = Gson()
                   val orderInfoBean = gson.fromJson<OrderInfoBean>(obj as String,OrderInfoBean::class.java)
                   // Status 0 (still unpaid) starts another query; 1 means success and sends the
                   // purchase broadcast; 2 and 9 mean failure. Any other status stops the polling,
                   // and the countdown then ends in failure.
                   when(orderInfoBean.data!!.pay_status){
                       0 -> {
                           quryOrderInfo()
                       }
                       1 -> {
                           resetTimer()
                           refreshView(PayState.ORDER_PAY_SUCCESS)
                           BroadCaseManager.sendBuyVipSuccessBroadCast()
                       }
                       2,9 -> {
                           resetTimer()
                           refreshView(PayState.ORDER_PAY_FAILED)
                       }
                   }
               }

               override fun onError(errType: Any?) {
                   resetTimer()
                   refreshView(PayState.ORDER_PAY_FAILED)
               }

               override fun onStart() {

               }
           })
           getOrderTask?.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR)
       }else{
           resetTimer()
           refreshView(PayState.ORDER_PAY_FAILED)
       }
    }

    @SuppressLint("SetTextI18n")
    fun refreshView(state: PayState){
        // pageState is stored first so the confirm button reacts to the state being shown.
        pageState = state
        when(state){
            PayState.ORDER_DETAIL -> {
                findViewById<ConstraintLayout>(R.id.pay_status_cl).visibility = View.GONE
                findViewById<ConstraintLayout>(R.id.goodsInfoCl).visibility = View.VISIBLE
                findViewById<ConstraintLayout>(R.id.pay_way_cl).visibility = View.VISIBLE
                findViewById<TextView>(R.id.confirm_pay_again).visibility = View.GONE
                findViewById<TextView>(R.id.btnConfirm).visibility = View.VISIBLE
                findViewById<TextView>(R.id.btnConfirm).setText(R.string.pay_status_confrim)
                findViewById<TextView>(R.id.pay_status_good_name).text = goodName
                findViewById<TextView>(R.id.pay_status_good_dec).text = goodDes
                // amount is read as a count of hundredths: 1990 gives "19.90元".
                findViewById<TextView>(R.id.pay_status_price).text = "${String.format("%.2f",payWayBean.data.params.amount.toFloat()/100)}元"
                // Runs again on each return to this state and attaches new checkbox listeners each
                // time.
                initPayWay()
            }

            PayState.ORDER_CONFIRM_PAYING -> {
                findViewById<ConstraintLayout>(R.id.pay_status_cl).visibility = View.VISIBLE
                findViewById<ConstraintLayout>(R.id.goodsInfoCl).visibility = View.INVISIBLE
                findViewById<ConstraintLayout>(R.id.pay_way_cl).visibility = View.INVISIBLE
                findViewById<TextView>(R.id.confirm_pay_again).visibility = View.VISIBLE
                findViewById<TextView>(R.id.time_count).visibility = View.VISIBLE
                findViewById<TextView>(R.id.btnConfirm).visibility = View.GONE
                findViewById<ImageView>(R.id.pay_status_iv).setImageResource(R.drawable.ic_paying_status)
                findViewById<TextView>(R.id.pay_status_tv).setText(R.string.paying_status)
                // The countdown must start before the query: setTimeCount resets remainTime to 10,
                // and without this an earlier countdown's 0 would make quryOrderInfo fail at once.
                setTimeCount()
                quryOrderInfo()
            }

            PayState.ORDER_PAY_SUCCESS -> {

                findViewById<ConstraintLayout>(R.id.pay_status_cl).visibility = View.VISIBLE
                findViewById<ConstraintLayout>(R.id.goodsInfoCl).visibility = View.INVISIBLE
                findViewById<ConstraintLayout>(R.id.pay_way_cl).visibility = View.INVISIBLE
                findViewById<TextView>(R.id.confirm_pay_again).visibility = View.GONE
                findViewById<TextView>(R.id.time_count).visibility = View.GONE
                findViewById<TextView>(R.id.btnConfirm).visibility = View.VISIBLE
                findViewById<TextView>(R.id.btnConfirm).setText(R.string.immediately_to_listen)
                findViewById<ImageView>(R.id.pay_status_iv).setImageResource(R.drawable.ic_pay_success_status)
                findViewById<TextView>(R.id.pay_status_tv).setText(R.string.pay_status_success)
            }

            PayState.ORDER_PAY_FAILED -> {
                findViewById<ConstraintLayout>(R.id.pay_status_cl).visibility = View.VISIBLE
                findViewById<ConstraintLayout>(R.id.goodsInfoCl).visibility = View.INVISIBLE
                // The payment choices stay visible, so the confirm button, now labelled for paying
                // again, can start a new attempt with the chosen method.
                findViewById<ConstraintLayout>(R.id.pay_way_cl).visibility = View.VISIBLE
                findViewById<TextView>(R.id.confirm_pay_again).visibility = View.GONE
                findViewById<TextView>(R.id.time_count).visibility = View.GONE
                findViewById<TextView>(R.id.btnConfirm).visibility = View.VISIBLE
                findViewById<TextView>(R.id.btnConfirm).setText(R.string.pay_faild_repay)
                findViewById<ImageView>(R.id.pay_status_iv).setImageResource(R.drawable.ic_pay_faild_status)
                findViewById<TextView>(R.id.pay_status_tv).setText(R.string.pay_status_faild)
            }
        }
    }
}
