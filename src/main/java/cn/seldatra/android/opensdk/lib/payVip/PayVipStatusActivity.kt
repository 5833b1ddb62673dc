/*
 * Shows the outcome of a VIP purchase. It either displays a cancelled or failed state passed in by
 * whoever started it, or polls the order status once per second until the server reports a final
 * result. The companion functions start the screen with one of three extras. getData reads them
 * and, for a normal start, schedules a Timer whose every tick launches a GetOrderInfoTask.
 * Responses go to refreshPayResult, which parses the JSON, fills in the goods name and price, and
 * sets the status text, the button and the loading dialog. The timer, the dialog and the
 * payFinished flag are shared by these callbacks; the timer is cancelled on any final status, on a
 * query error, or in onDestroy.
 */
package cn.seldatra.android.opensdk.lib.payVip

import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.os.AsyncTask
import android.view.View

import cn.seldatra.android.opensdk.lib.BaseActivity
import cn.seldatra.android.opensdk.lib.R
import cn.seldatra.android.opensdk.lib.api.OnTaskCallback
import cn.seldatra.android.opensdk.lib.broadcast.BroadCaseManager
import cn.seldatra.android.opensdk.lib.net.GetOrderInfoTask
import cn.seldatra.android.opensdk.lib.net.bean.OrderInfoBean
import cn.seldatra.android.opensdk.lib.story.StoryDetailActivity
import cn.seldatra.android.opensdk.lib.utils.AmountUtils
import cn.seldatra.android.opensdk.lib.utils.IDYDialogUtils

import com.google.gson.Gson

import android.widget.TextView

import java.lang.ref.WeakReference
import java.util.Timer
import java.util.TimerTask

class PayVipStatusActivity : BaseActivity() {
    /**
     * Each of these getters calls findViewById on every access rather than caching the view, and
     * yields null if the id is missing from the layout.
     */
    private val pay_status_good_name: TextView? get() = findViewById(R.id.pay_status_good_name)
    private val pay_status_price: TextView? get() = findViewById(R.id.pay_status_price)
    private val pay_status: TextView? get() = findViewById(R.id.pay_status)
    private val pay_status_detail: TextView? get() = findViewById(R.id.pay_status_detail)
    private val pay_status_button: TextView? get() = findViewById(R.id.pay_status_button)

    /**
     * A single Timer serves the activity's lifetime; a Java Timer cannot be rescheduled once
     * cancelled, so any cancel below ends polling for good.
     */
    private val timer = Timer()
    /**
     * 0 - 待支付
     * 1 - 支付完成
     * 2 - 支付出错
     * 9 - 交易关闭
     */
    private var mDialog: Dialog? = null
    /**
     * Set once a final status (anything but 0) or a query error has been seen; after that,
     * responses that arrive late only refresh the name and price.
     */
    private var payFinished = false
    override fun getData() {
        // The cancelled extra is checked before the failed one, so an intent carrying both is
        // shown as closed (9).
        val order_cancled = intent.getStringExtra("order_cancled")
        val order_failed = intent.getStringExtra("order_failed")
        if (!order_cancled.isNullOrEmpty()) {
            refreshPayResultStatus(9)
        } else if (!order_failed.isNullOrEmpty()) {
            refreshPayResultStatus(2)
        } else {
            // Polling starts after 16 ms and repeats every 1000 ms; each tick starts a new query
            // without waiting for the previous one to finish.
            timer.schedule(object : TimerTask() {
                override fun run() {
                    // 支付是否成功的检测
                    val orderId = intent.getStringExtra("param1")!!.toInt()
                    val task = GetOrderInfoTask(
                        orderId, WeakReference(activity),
                        object : OnTaskCallback {
                            // A failed query is treated as final: it shows the error text from the
                            // task, reveals the retry button and stops polling.
                            override fun onError(errorMessage: Any?) {
                                pay_status!!.text = "支付出错"
                                pay_status_detail!!.text = errorMessage as String
                                pay_status_button!!.text = "重新支付"
                                pay_status_button!!.visibility = View.VISIBLE
                                payFinished = true
                                IDYDialogUtils.closeDialog(mDialog)
                                timer.cancel()
                            }

                            override fun onStart() {}
                            override fun onSuccess(`object`: Any?) {
                                refreshPayResult(`object` as String)
                            }
                        })
                    task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR)
                }
            }, 16, 1000)
        }
    }

    /**
     * Handles only 2 and 9; any other value closes the dialog and leaves the texts unchanged.
     */
    private fun refreshPayResultStatus(payResult: Int) {
        if (mDialog != null) {
            IDYDialogUtils.closeDialog(mDialog)
        }
        if (payResult == 2) {
            pay_status!!.text = "支付出错"
            pay_status_detail!!.text = ""
            pay_status_button!!.text = "重新购买"
            pay_status_button!!.visibility = View.VISIBLE
        } else if (payResult == 9) {
            pay_status!!.text = "交易关闭"
            pay_status_detail!!.text = ""
            pay_status_button!!.text = "重新支付"
            pay_status_button!!.visibility = View.VISIBLE
        }
    }

    private fun refreshPayResult(data: String) {
        // Malformed JSON or a missing data object throws inside this block and is only printed, so
        // the screen stays as it is and the next tick queries again.
        try {
            val result = Gson().fromJson(
                data,
                OrderInfoBean::class.java
            )
            pay_status_good_name!!.text = result?.data!!.goods_name
            pay_status_price!!.text = AmountUtils.changeF2Y(result?.data!!.order_price) + "元"
            // Placed after the name and price update so that late responses still refresh those
            // fields but cannot repeat the broadcast or replace the button listener.
            if (payFinished) return
            if (result?.data!!.pay_status != 0) payFinished = true
            when (result?.data!!.pay_status) {
                0 -> {
                    // The null check keeps repeated pending responses from stacking several
                    // loading dialogs.
                    if (mDialog == null) {
                        mDialog = IDYDialogUtils.createLoadingDialog(this@PayVipStatusActivity, "支付中...")
                    }
                    pay_status!!.text = ""
                    pay_status_detail!!.text = ""
                    pay_status_button!!.visibility = View.GONE
                    pay_status_button!!.text = "重新支付"
                }
                1 -> {
                    timer.cancel()
                    IDYDialogUtils.closeDialog(mDialog)
                    pay_status!!.text = "购买成功"
                    pay_status_detail!!.text = ""
                    pay_status_button!!.text = "去听故事"
                    pay_status_button!!.visibility = View.VISIBLE
                    BroadCaseManager.sendBuyVipSuccessBroadCast()
                    // Replaces the finish-only listener set in initPage, so after a successful
                    // purchase the button opens StoryDetailActivity before closing this screen.
                    findViewById<View>(R.id.pay_status_button).setOnClickListener {
                        startActivity(
                            Intent(
                                this@PayVipStatusActivity,
                                StoryDetailActivity::class.java
                            )
                        )
                        finish()
                    }
                }
                2 -> {
                    timer.cancel()
                    IDYDialogUtils.closeDialog(mDialog)
                    pay_status!!.text = "支付出错"
                    pay_status_detail!!.text = ""
                    pay_status_button!!.text = "重新购买"
                    pay_status_button!!.visibility = View.VISIBLE
                }
                9 -> {
                    timer.cancel()
                    IDYDialogUtils.closeDialog(mDialog)
                    pay_status!!.text = "交易关闭"
                    pay_status_detail!!.text = ""
                    pay_status_button!!.text = "重新支付"
                    pay_status_button!!.visibility = View.VISIBLE
                }
                else -> {
                    timer.cancel()
                    IDYDialogUtils.closeDialog(mDialog)
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override val layoutId: Int
        get() = R.layout.idy_activity_pay_vip_status

    override fun initPage(view: View) {
        // Default button action for the closed and error states; status 1 overrides it.
        findViewById<View>(R.id.pay_status_button).setOnClickListener { finish() }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Stops polling when the screen goes away; cancelling a Timer that is already cancelled
        // has no effect.
        timer.cancel()
    }

    companion object {
        fun cancled(context: Context) {
            val intent = Intent(context, PayVipStatusActivity::class.java)
            intent.putExtra("order_cancled", "order_cancled")
            // The new-task flag lets these helpers start the screen from a Context that is not an
            // Activity.
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            context.startActivity(intent)
        }

        fun failed(context: Context) {
            val intent = Intent(context, PayVipStatusActivity::class.java)
            intent.putExtra("order_failed", "order_failed")
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            context.startActivity(intent)
        }

        fun start(context: Context, orderId: String) {
            val intent = Intent(context, PayVipStatusActivity::class.java)
            intent.putExtra("param1", orderId)
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            context.startActivity(intent)
        }
    }
}
