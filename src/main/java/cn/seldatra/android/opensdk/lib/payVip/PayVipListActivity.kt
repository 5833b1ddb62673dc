/*
 * Shows a list of paid VIP goods and turns a tap on one into an order and then a payment. getData
 * first checks the user info in IDYConfig and hands off to idyNeedAccessToken when it is missing
 * or belongs to a guest; otherwise GetGoodVipListTask fetches the list, which is parsed with Gson,
 * flagged for the highest recommend level and bound to VipGoodListAdapter. A row tap runs
 * PostOrderTask and then PostOrderParamsTask, whose result either opens PayVipActivity or is
 * passed as JSON to idyPayInterface. A receiver registered when the object is built refetches the
 * list on user-info commands and is unregistered in onDestroy.
 */
package cn.seldatra.android.opensdk.lib.payVip

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.AsyncTask
import android.support.v4.content.ContextCompat
import android.support.v7.widget.Toolbar
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.ImageView
import android.widget.ListView
import android.widget.TextView

import cn.seldatra.android.opensdk.lib.BaseActivity
import cn.seldatra.android.opensdk.lib.IDYCommon
import cn.seldatra.android.opensdk.lib.IDYConfig
import cn.seldatra.android.opensdk.lib.SeldatraSdk
import cn.seldatra.android.opensdk.lib.R
import cn.seldatra.android.opensdk.lib.api.OnTaskCallback
import cn.seldatra.android.opensdk.lib.broadcast.BroadCaseManager
import cn.seldatra.android.opensdk.lib.broadcast.IDYUpdateUserInfoReceiver
import cn.seldatra.android.opensdk.lib.broadcast.OnUpdateUserInfoCallback
import cn.seldatra.android.opensdk.lib.net.GetGoodVipListTask
import cn.seldatra.android.opensdk.lib.net.PostOrderParamsTask
import cn.seldatra.android.opensdk.lib.net.PostOrderTask
import cn.seldatra.android.opensdk.lib.net.bean.GoodVipListBean
import cn.seldatra.android.opensdk.lib.net.bean.OrderBean
import cn.seldatra.android.opensdk.lib.net.bean.PayWayBean
import cn.seldatra.android.opensdk.lib.utils.ToastUtils

import com.google.gson.Gson

import java.lang.ref.WeakReference

import org.json.JSONObject

class PayVipListActivity : BaseActivity(), OnUpdateUserInfoCallback {

    /**
     * Created in a field initializer with this activity as its callback, so it exists before the
     * init block registers it.
     */
    private var updateUserInfoReceiver = IDYUpdateUserInfoReceiver(this)
    private var userInfointentFilter = IntentFilter()

    /**
     * Registration happens when the activity object is constructed, not in onCreate; the matching
     * unregister is in onDestroy.
     */
    init {
        //注册用户信息修改广播接收器
        userInfointentFilter.addAction("com.appshare.android.ilisten.media.action.update.userinfo.COMMAND")
        BroadCaseManager.registerReceiver(updateUserInfoReceiver, userInfointentFilter)
    }

    override val layoutId: Int
        get() = R.layout.idy_activity_pay_vip_list

    override fun getData() {
        //如果没获取到用户信息，或者用户是游客，开发者需要在idyNeedAccessToken中实现需要accessToken的流程
        if (IDYConfig.userInfoBean.data==null){
            IDYCommon.idyTokenInterface?.idyNeedAccessToken()
            return
        }
        if (IDYConfig.userInfoBean.data.is_guest){
            IDYCommon.idyTokenInterface?.idyNeedAccessToken()
            return
        }
        // Reached only for a logged-in, non-guest user.
        getGoodVipListTask()
    }

    private fun getGoodVipListTask() {

        GetGoodVipListTask( WeakReference<Activity>(activity),object : OnTaskCallback {
            override fun onStart() {
            }

            // The response is expected to be a JSON string; the cast fails on any other type.
            override fun onSuccess(`object`: Any?) {
                val goodVipListBean = Gson().fromJson<GoodVipListBean>(`object` as String, GoodVipListBean::class.java)
                if (goodVipListBean != null && goodVipListBean.data != null
                    && goodVipListBean.data.list != null) {
                    //  先找出最大的推荐等级
                    val list = goodVipListBean.data.list
                    // max starts at 0 and the comparison is strict, so an item becomes the maximum
                    // only with a positive level; if every level is 0 or below, index stays -1 and
                    // no item is flagged. Example: levels [1,3,3,2] give max 3 at index 1.
                    var max= 0
                    var index=-1
                    for (i in list.indices) {
                        val item = list[i]
                        if (max < item.recommend_level) {
                            max = item.recommend_level
                            index=i
                        }
                    }
                    if (index>=0&&list.size>index){
                        val maxRecommendItem=list[index]
                        // The second pass matches by level, not by index, so ties are all flagged;
                        // with [1,3,3,2] items 1 and 2 get is_max_recommendLevel.
                        for (i in list.indices){
                            val curItem=list[i]
                            if (curItem.recommend_level==maxRecommendItem.recommend_level){
                                curItem.is_max_recommendLevel=true
                            }
                        }
                    }

                }
                // The list is bound even when no item was flagged; if data or list is null,
                // nothing is bound. onError below does nothing, so a failed fetch leaves the
                // screen as it was.
                if (goodVipListBean?.data?.list != null) {
                    initGoodVipListView(goodVipListBean.data.list)
                }
            }

            override fun onError(`object`: Any?) {

            }
        }).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR)
    }

    /**
     * A new adapter is set on each call, so a refetch replaces all rows.
     */
    private fun initGoodVipListView(list: List<GoodVipListBean.DataBean.ListBean>) {
        val listView = findViewById<ListView>(R.id.pay_vip_good_list)
        listView.adapter = VipGoodListAdapter(list)
    }

    /**
     * The toolbar title is cleared so it shows no text, and the up arrow closes the activity.
     */
    override fun initPage(view: View) {
        findViewById<Toolbar>(R.id.pay_vip_toolbar).setTitle("")
        setSupportActionBar(findViewById<Toolbar>(R.id.pay_vip_toolbar))
        val actionBar = supportActionBar

        actionBar?.setDisplayHomeAsUpEnabled(true)

        //设置toolbar
        findViewById<Toolbar>(R.id.pay_vip_toolbar).setNavigationOnClickListener { finish() }
    }




    /**
     * Inner class so it can use the activity as context and call doGenOrder; rows are read from
     * mList by position.
     */
    inner class VipGoodListAdapter(
            private val mList: List<GoodVipListBean.DataBean.ListBean>
    ) : BaseAdapter() {

        override fun getCount(): Int {
            return mList.size
        }

        override fun getItem(position: Int): GoodVipListBean.DataBean.ListBean? {
            return mList[position]
        }

        override fun getItemId(position: Int): Long {
            return position.toLong()
        }

        /**
         * Rows are recycled through the tag holding a ViewHolder, so display must reset every
         * state (background, colour, icon, visibility, listener), or a reused row would keep the
         * previous item's look.
         */
        override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {

            val holder: ViewHolder
            var view: View? = convertView
            if (convertView == null) {
                view = LayoutInflater.from(this@PayVipListActivity).inflate(R.layout.idy_item_vip_goods_list, parent, false)
                holder = ViewHolder(view!!)
                view.tag = holder
            } else {
                holder = convertView.tag as ViewHolder
            }
            val item = mList[position]
            display(holder,item,position)
            return view!!

        }

        private fun display(holder: ViewHolder, bean: GoodVipListBean.DataBean.ListBean, position: Int) {

            //  set value
            holder.goodName.text = bean.goods_name
            holder.onlyGoodName.text = bean.goods_name
            // The background marks only items at the highest level, while the colour and icon
            // below mark any positive level. With levels [1,3], item 0 has a white background but
            // the recommend colour and icon, and item 1 has both.
            if (bean.is_max_recommendLevel) {
//          最推荐
                holder.contentBg.setBackgroundResource(R.drawable.bg_orange_vip_goods_selector)

            } else {
//          正常
                holder.contentBg.setBackgroundResource(R.drawable.bg_white_vip_goods_selector)
            }

            if (bean.recommend_level > 0) {
                holder.tips.setTextColor(ContextCompat.getColor(this@PayVipListActivity,R.color.item_vip_goods_recommend_second_color))
                holder.recommendIcon.visibility = View.VISIBLE
            } else {
                //  正常
                holder.tips.setTextColor(ContextCompat.getColor(this@PayVipListActivity,R.color.item_vip_goods_normal_second_color))
                holder.recommendIcon.visibility = View.INVISIBLE
            }

            // The listener is replaced on each bind, so a recycled row orders its current item.
            holder.mView.setOnClickListener { doGenOrder(bean) }
            holder.tips.setText(bean.tips )

            //  如果 tips 没数据，不显示tips TV
            if (bean.tips.isNullOrEmpty()){
                holder.tips.visibility = View.INVISIBLE
                holder.goodName.visibility = View.INVISIBLE
                holder.onlyGoodName.visibility = View.VISIBLE
            }else{
                holder.tips.visibility = View.VISIBLE
                holder.goodName.visibility = View.VISIBLE
                holder.onlyGoodName.visibility = View.INVISIBLE
            }
        }


    }

    /**
     * Looks up the row's child views once per inflated row, so rebinding does not search the view
     * tree again.
     */
    internal class ViewHolder(var mView: View) {
        val contentBg: View = mView.findViewById(R.id.vip_goods_list_item_rl)
        //  description
        val tips: TextView = mView.findViewById(R.id.vip_list_item_tips_tv)
        val goodName: TextView = mView.findViewById(R.id.vip_list_item_good_name_tv)
        val onlyGoodName: TextView = mView.findViewById(R.id.vip_list_item_only_good_name_tv)
        val recommendIcon: ImageView = mView.findViewById(R.id.vip_list_item_good_recommend)

    }


    //-----------------------------------------------------------生成订单--------------------------------------------------------------
    private fun doGenOrder(vipGood: GoodVipListBean.DataBean.ListBean) {
        // onStart shows the loading dialog; success does not dismiss it, so it stays up through
        // the second request and is closed in doGenOrderParams or in onError here.
        PostOrderTask(vipGood.goods_id,WeakReference<Activity>(activity), object : OnTaskCallback {
            override fun onStart() {
                loadingDialog()
            }

            override fun onSuccess(`object`: Any?) {
                val orderBean = Gson().fromJson<OrderBean>(`object` as String, OrderBean::class.java)
                // The order id from the response, with the good's name and tips, feeds the request
                // for payment parameters.
                doGenOrderParams(orderBean.data!!.order_id, vipGood.goods_name!!, vipGood.tips)
            }

            override fun onError(`object`: Any?) {
                loadingDialogDismiss()
            }
        }).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR)
    }

    /**
     * Its result is handled in one of two ways, chosen by IDYConfig.useSeldatraPay.
     */
    private fun doGenOrderParams(orderId: Int, goodName: String, goodDes: String?) {
        PostOrderParamsTask(orderId,WeakReference<Activity>(activity), object : OnTaskCallback {

            override fun onStart() {

            }

            override fun onSuccess(objectResultStr: Any?) {
                val payWayBean = Gson().fromJson<PayWayBean>(objectResultStr as String, PayWayBean::class.java)
                if (IDYConfig.useSeldatraPay) {
                    //使用h5支付
                    if (payWayBean.data.url.isNullOrBlank()) {
                        ToastUtils.showShort(this@PayVipListActivity, "该商品不支持H5支付")
                    } else {
                        val intent = Intent(this@PayVipListActivity, PayVipActivity::class.java)
                        // The unparsed response string is forwarded whole as the extra, along with
                        // the name, id and description.
                        intent.putExtra("order_pay_params", objectResultStr)
                        intent.putExtra("goods_name", goodName)
                        intent.putExtra("order_id", orderId)
                        // A null description is sent as an empty string.
                        intent.putExtra("goods_des", if (goodDes == null) "" else goodDes)
                        startActivity(intent)
                    }
                } else {
                    //使用接入方的支付sdk
                    val jsonObject = JSONObject()
                    // If a put throws, the exception is printed and the partly filled object is
                    // still sent below.
                    try {
                        jsonObject.put("orderID", orderId.toString())
                        jsonObject.put("paySysID", payWayBean.data.sys_id ?: "")
                        jsonObject.put("params", JSONObject(Gson().toJson(payWayBean.data.params)))
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }

                    // The safe call does nothing when no pay interface has been set.
                    SeldatraSdk.idyPayInterface?.idyStartPayment(jsonObject.toString())
                }
                // Runs after both branches, so the dialog opened in doGenOrder closes either way.
                loadingDialogDismiss()
            }

            override fun onError(`object`: Any?) {
                loadingDialogDismiss()
            }
        }).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR)
    }



    //---------------------------------------------------------------------------------------------------------------------------------------

    //-----------------------------------------------------------监听用户信息变化更新付费VIP列表--------------------------------------------------------------

    override fun onDestroy() {
        super.onDestroy()
        // An IllegalArgumentException from unregistering is caught and printed instead of crashing
        // onDestroy.
        try {
            BroadCaseManager.unRegisterReceiver(updateUserInfoReceiver)
        } catch (e: IllegalArgumentException) {
            e.printStackTrace()
        }

    }


    /**
     * The command parameter is not used; the tag comes from the intent extra, and its default of
     * -1 means an intent without the extra is ignored. Tags 100 and 101 both refetch the list.
     */
    override fun onReceiveUpdateUserInfoCommond(command:Int,intent: Intent) {
        val commadTag = intent.getIntExtra("userinfo_commad", -1)
        when (commadTag) {
            100 ->getGoodVipListTask().also { }
            101 ->getGoodVipListTask().also { }
            else -> {
            }
        }
    }



    companion object {


        /**
         * FLAG_ACTIVITY_NEW_TASK lets this be started from a non-Activity context, such as an
         * application context.
         */
        fun start(context: Context) {
            val intent = Intent(context, PayVipListActivity::class.java)
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(intent)

        }
    }

}
