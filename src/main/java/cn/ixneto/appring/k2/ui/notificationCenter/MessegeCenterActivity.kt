/*
 * Shows push notification messages in a list that is filled from a local PushMessageStore and then
 * synced with the server. onCreate runs initView, which builds the adapter over mList, and then
 * initData, which loads one stored page and asks the server for messages from lastPushTime on.
 * Received messages are appended, saved to the store and scrolled into view. Swipe-to-refresh
 * prepends the next stored page, and the clear action posts a delete request. initView must run
 * first, because the load path dereferences mList with !!.
 */
package cn.ixneto.appring.k2.ui.notificationCenter

import android.os.Bundle
import android.support.v4.widget.SwipeRefreshLayout
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.support.v7.widget.Toolbar
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import cn.ixneto.appring.R
import cn.ixneto.appring.app.DataManager
import cn.ixneto.appring.component.network.VolleyManager
import cn.ixneto.appring.config.ApiConfig
import cn.ixneto.appring.chat.adapter.MessegeAdapter
import cn.ixneto.appring.k2.entity.MessegeBean
import cn.ixneto.appring.database.PushMessageStore
import cn.ixneto.appring.ui.activity.base.BaseNoActionBarActivity
import com.android.volley.Request
import com.android.volley.toolbox.JsonObjectRequest
import org.json.JSONException
import org.json.JSONObject

class MessegeCenterActivity : BaseNoActionBarActivity(), SwipeRefreshLayout.OnRefreshListener  {
    var mMesseges: RecyclerView? = null
    var mAdapter: MessegeAdapter? = null
    var mList: MutableList<MessegeBean>? = null
    /**
     * Sent as "time" in both the fetch and the clear request. It stays 0 when the store returned
     * nothing, so the server is then asked from time 0.
     */
    var lastPushTime: Long = 0
    var swipeRefreshLayout: SwipeRefreshLayout? = null
    /**
     * Set by insertItems to the count of prepended items just before the scroll runnable is
     * posted.
     */
    var scrollPos: Int = 0
    private var mToolbar: Toolbar? = null
    private var mName: TextView? = null
    private var mRightTv: TextView? = null
    private var mBackIcon: ImageView? = null
    /**
     * Stays null when initData returns early, so every later store call through ?. does nothing.
     */
    var mDatabaseManager: PushMessageStore? = null

    var TAG = MessegeCenterActivity::class.java.simpleName

    /**
     * 清空通知消息列表
     */
    fun clearMessegeList() {
        // A JSONException is only printed, so the request is still sent with whatever fields were
        // put before it.
        val requestJsonObject = JSONObject()
        try {
            requestJsonObject.put("userId", DataManager.getInstance().getLoginResponse().userId)
            requestJsonObject.put("time", lastPushTime)
            requestJsonObject.put("SessionKey", DataManager.getInstance().getLoginResponse().sessionKey)
        } catch (e: JSONException) {
            e.printStackTrace()
        }

        val msgListRequest = JsonObjectRequest(Request.Method.POST, ApiConfig.BASE_URL + "/Service/LogService.asmx/DeletePushMessageList",
                requestJsonObject, ClearMessagesResponseListener(this), MessegeCenterClearErrorListener(this))
        showLoadingDialog()
        VolleyManager.getInstance().addToRequestQueue(msgListRequest)
    }

    private fun fetchMessegeFromDB() {
        // Both branches fetch from the server and differ only in lastPushTime. With messages
        // loaded, it becomes the last item's pushTime, e.g. a last item at 1500 makes the request
        // send time 1500.
        mList?.addAll(mDatabaseManager?.loadNextPage() as MutableList<MessegeBean>)
        if (mList!!.size < 1) {
            fetchMessegeList()
        } else {
            // 从本地最后一条消息的时间开始向服务器拉取
            lastPushTime = mList!![mList!!.size - 1].pushTime
            fetchMessegeList()
        }
    }


    /**
     * 获取通知消息列表
     */
    private fun fetchMessegeList() {
        val param = JSONObject()
        try {
            param.put("userId", DataManager.getInstance().getLoginResponse().userId)
            param.put("time", lastPushTime)
            param.put("SessionKey", DataManager.getInstance().getLoginResponse().sessionKey)
        } catch (e: JSONException) {
            e.printStackTrace()
        }


        // Responses are parsed by MessageListResponseListener into MessegeBean, and failures go to
        // DeleteErrorListener.
        val msgListRequest = JsonObjectRequest(Request.Method.POST, ApiConfig.BASE_URL + "/Service/LogService.asmx/GetPushMessageList",
                param, MessageListResponseListener(this, MessegeBean::class.java), DeleteErrorListener(this))
        showLoadingDialog()
        VolleyManager.getInstance().addToRequestQueue(msgListRequest)
    }

    private fun initData() {
        if (!DataManager.checkLoginResponseAndCurrentChildInfo()) {
            return
        }
        val userId = DataManager.getInstance().getLoginResponse().userId

        // The store is opened per userId only after DataManager's login and child-info check
        // passes.
        mDatabaseManager = PushMessageStore(this, userId, 0)

        fetchMessegeFromDB()
    }

    /**
     * 滑动到指定位置
     */
    private fun scrollMyListToLoadPos() {
        mMesseges?.post(ScrollToTopRunnable(this))
    }

    fun receiveMessage(list: List<MessegeBean>) {
        // An empty batch returns before touching the list, store or adapter.
        if (list.size <= 0){
            return
        }
        mList?.addAll(list)

        // New messages are saved and the store's offset is advanced by the batch size, e.g. 3
        // received messages call advanceOffset(3).
        mDatabaseManager?.insertAll(list)
        mDatabaseManager?.advanceOffset(list.size)
        
        mAdapter?.notifyDataSetChanged()
        scrollMyListViewToBottom()
    }

    fun scrollMyListViewToBottom() {
        mMesseges?.post(ScrollToBottomRunnable(this))
    }

    fun initView() {
        mToolbar = findViewById<Toolbar>(R.id.toolbar)
        mName = mToolbar?.findViewById<TextView>(R.id.title)
        mRightTv = mToolbar?.findViewById<TextView>(R.id.rightActionTv)
        mBackIcon = mToolbar?.findViewById<ImageView>(R.id.ic_back)
        mName?.text = getString(R.string.watch_messege)
        mBackIcon?.visibility = View.VISIBLE
        mBackIcon?.setOnClickListener(MessegeCenterBackClickListener(this))
        mRightTv?.visibility = View.VISIBLE
        mRightTv?.text = getString(R.string.clear)
        mRightTv?.setOnClickListener(MessegeCenterClearClickListener(this))


        mMesseges = findViewById<View>(R.id.messege_list) as RecyclerView
        mList = ArrayList()
        mAdapter = MessegeAdapter(this, mList)
        val layoutManager = LinearLayoutManager(this)
        layoutManager.orientation = LinearLayoutManager.VERTICAL
        mMesseges?.layoutManager = layoutManager
        mMesseges?.adapter = mAdapter
        swipeRefreshLayout = findViewById<View>(R.id.swipeRefreshLayout) as SwipeRefreshLayout
        swipeRefreshLayout?.setOnRefreshListener(this)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_messege_center)
        initView()
        initData()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Closes the store opened in initData; nothing happens when it was never created.
        mDatabaseManager?.close()
    }

    /**
     * The next page is read synchronously from the store, so the refresh animation can be stopped
     * right after.
     */
    override fun onRefresh() {
        onLoadMore()
        if (swipeRefreshLayout != null)
            swipeRefreshLayout?.setRefreshing(false)  // 停止刷新动画
    }
    private fun onLoadMore(){
        // Returns without change when the store is null or loadNextPage yields null.
        insertItems(mDatabaseManager?.loadNextPage() ?: return)
    }

    fun insertItems(adapterItems: List<MessegeBean>?) {

        // Builds a new list with the loaded page first and the current messages after it, e.g. 10
        // loaded ahead of 25 shown gives 35, with the old first item at index 10 and scrollPos 10.
        // Because mList is replaced rather than changed in place, the adapter is given the new
        // list through setMessages.
        val mergedList: MutableList<MessegeBean> = ArrayList()
        mergedList.addAll(adapterItems!!)
        mergedList.addAll(mList!!)
        mList = mergedList
        if (mAdapter != null) {
            mAdapter?.setMessages(mList)
            scrollPos = adapterItems.size
            scrollMyListToLoadPos()
        }
    }

}
