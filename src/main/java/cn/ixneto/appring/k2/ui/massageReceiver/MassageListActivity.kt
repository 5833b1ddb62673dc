/*
 * Shows the current child's message history in a vertical RecyclerView and offers a clear action
 * in the toolbar. onCreate runs initView before initData because the fetch relies on the list,
 * adapter and toolbar views that initView sets up. Fetching and clearing each post userId, childId
 * and SessionKey as JSON through the shared Volley queue after showing a loading dialog. Listener
 * classes that receive this activity handle the replies, and updateMessages refills messageList in
 * place.
 */
package cn.ixneto.appring.k2.ui.massageReceiver

import android.os.Bundle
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
import cn.ixneto.appring.chat.adapter.MessageAdapter
import cn.ixneto.appring.k2.entity.MessageBean
import cn.ixneto.appring.ui.activity.base.BaseNoActionBarActivity
import com.android.volley.Request
import com.android.volley.toolbox.JsonObjectRequest
import org.json.JSONException
import org.json.JSONObject

class MassageListActivity : BaseNoActionBarActivity() {
    
    var recyclerView : RecyclerView? = null
    var adapter : MessageAdapter? = null
    /**
     * This is the list handed to MessageAdapter in initView. updateMessages changes this instance
     * rather than assigning a new one.
     */
    var messageList: MutableList<MessageBean>? = null
    private var toolbar: Toolbar? = null
    private var titleView: TextView? = null
    private var rightActionView: TextView? = null
    private var backIcon: ImageView? = null
    var TAG = MassageListActivity::class.java.simpleName

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_message_list)
        initView()
        initData()
    }

    fun initView() {
        // Must exist before the adapter is constructed below, since the adapter receives this list
        // object.
        messageList = mutableListOf()
        toolbar = findViewById(R.id.toolbar)
        titleView = toolbar?.findViewById(R.id.title)
        rightActionView = toolbar?.findViewById(R.id.rightActionTv)
        backIcon =  toolbar?.findViewById(R.id.ic_back)
        titleView?.text  =  getString(R.string.message_list)
        backIcon?.visibility  =  View.VISIBLE
        backIcon?.setOnClickListener(MessageListFirstClickListener(this))
        // Only the clear action's text is set here; updateMessages is where it is made visible.
        rightActionView?.text  =  getString(R.string.clear)
        rightActionView?.setOnClickListener(MessageListSecondClickListener(this))
        // The cast throws if the message_list view is not a RecyclerView.
        recyclerView  =  findViewById<View>(R.id.message_list) as RecyclerView
        adapter= MessageAdapter(this, messageList)
        val layoutManager =  LinearLayoutManager(this)
        layoutManager.orientation  =  LinearLayoutManager.VERTICAL
        recyclerView?.layoutManager  =  layoutManager
        recyclerView?.adapter  =  adapter
    }

    private fun initData() {
        // Without a login response and a current child, no request is made and the list stays
        // empty.
        if (!DataManager.checkLoginResponseAndCurrentChildInfo()) {
            return
        }
        fetchMessageHistory()
    }

    /**
     * 点击清空记录的时候清空记录
     * 显示加载
     */
    fun deleteHistory() {
        val params = JSONObject()
        try {
            params.put("userId", DataManager.getInstance().loginResponse.userId)
            params.put("childId", DataManager.getInstance().currentChildInfo.childId)
            params.put("SessionKey", DataManager.getInstance().loginResponse.sessionKey)
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        val jsonRequest = JsonObjectRequest(
                Request.Method.POST,
                ApiConfig.BASE_URL + "/Service/ChildSMSS.asmx/DeleteChildSMS",
                params,
                MessageClearResponseListener(this),
                MessageListErrorListener(this)
        )
        showLoadingDialog()
        VolleyManager.getInstance().addToRequestQueue(jsonRequest)
    }

    /**
     * 刷新历史记录的时候
     */
    private fun fetchMessageHistory() {
        val params = JSONObject()
        try {
            params.put("userId", DataManager.getInstance().loginResponse.userId)
            params.put("childId", DataManager.getInstance().currentChildInfo.childId)
            params.put("SessionKey", DataManager.getInstance().loginResponse.sessionKey)
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        // Same body as deleteHistory, but the success listener parses MessageBean items and
        // failures go to MessageListRefreshErrorListener.
        val jsonRequest = JsonObjectRequest(
                Request.Method.POST,
                ApiConfig.BASE_URL + "/Service/ChildSMSS.asmx/GetChildSMSS",
                params,
                MessageListResponseListener(this, MessageBean::class.java),
                MessageListRefreshErrorListener(this)
        )
        showLoadingDialog()
        VolleyManager.getInstance().addToRequestQueue(jsonRequest)
    }

    /**
     * 刷新信息列表，刷新列表从最新历史记录中
     */
    fun updateMessages(messageBeans: List<MessageBean>) {
        // The clear action appears once any list arrives, even an empty one.
        rightActionView?.visibility  =  View.VISIBLE
        // Clearing then appending replaces every item but keeps the instance passed to the
        // adapter. notifyDataSetChanged then rebinds all rows.
        messageList?.clear()
        messageList?.addAll(messageBeans)
        adapter?.notifyDataSetChanged()
    }

}
