/*
 * Shows the call-intercept records for the logged-in user's current child and lets the user clear
 * them. initView builds the toolbar and RecyclerView, then initData starts the fetch. Fetch and
 * delete both POST the same userId, childId and SessionKey JSON through VolleyManager after
 * showing a loading dialog, and separate listener classes handle each reply.
 */
package cn.ixneto.appring.k2.ui.rejectStranger

import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.support.v7.widget.Toolbar
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import cn.ixneto.appring.R
import cn.ixneto.appring.app.DataManager
import cn.ixneto.appring.chat.adapter.RejectStrangerAdapter
import cn.ixneto.appring.component.network.VolleyManager
import cn.ixneto.appring.config.ApiConfig
import cn.ixneto.appring.k2.entity.RejectRecoderBean
import cn.ixneto.appring.ui.activity.base.BaseNoActionBarActivity
import com.android.volley.Request
import com.android.volley.toolbox.JsonObjectRequest
import org.json.JSONException
import org.json.JSONObject

@Suppress("DEPRECATION", "OverridingDeprecatedMember")
class RejectHistoryActivity : BaseNoActionBarActivity() {

    var recyclerView: RecyclerView? = null
    var adapter: RejectStrangerAdapter? = null
    private var toolbar: Toolbar? = null

    private var titleView: TextView? = null

    private var backIcon: ImageView? = null

    /**
     * Created in initView and handed to the adapter; refreshUI changes its contents rather than
     * reassigning it, so the adapter keeps reading the same list object.
     */
    var recordList: MutableList<RejectRecoderBean>? = null

    var TAG=RejectHistoryActivity::class.java.simpleName

    /**
     * Sends a DeleteInterceptRecords request for the current child. Its reply goes to
     * ClearRejectHistoryListener, and network failures go to ClearRejectHistoryErrorListener.
     */
    fun deleteHistory() {
        val jsonObject = JSONObject()

        try {
            jsonObject.put("userId", DataManager.getInstance().loginResponse.userId)
            jsonObject.put("childId", DataManager.getInstance().currentChildInfo.childId)
            jsonObject.put("SessionKey", DataManager.getInstance().loginResponse.sessionKey)


        } catch (e: JSONException) {
            e.printStackTrace()
        }

        val historyMessageRequest = JsonObjectRequest(Request.Method.POST, ApiConfig.baseUrl + "/Service/CallInterceptRecord.asmx/DeleteInterceptRecords", jsonObject, ClearRejectHistoryListener(this),
                ClearRejectHistoryErrorListener(this))


        showLoadingDialog()
        VolleyManager.getInstance().addToRequestQueue(historyMessageRequest);

    }

    private var rightActionView: TextView? = null
    /**
     * Requests the intercept records. FetchRejectHistoryListener receives RejectRecoderBean's
     * class so that it can parse the reply into beans.
     */
    private fun fetchRejectHistory() {

        val jsonObject = JSONObject()

        try {
            jsonObject.put("userId", DataManager.getInstance().loginResponse.userId)
            jsonObject.put("childId", DataManager.getInstance().currentChildInfo.childId)
            jsonObject.put("SessionKey", DataManager.getInstance().loginResponse.sessionKey)


        } catch (e: JSONException) {
            e.printStackTrace()
        }

        val historyMessageRequest = JsonObjectRequest(Request.Method.POST, ApiConfig.baseUrl + "/Service/CallInterceptRecord.asmx/GetInterceptRecords", jsonObject, FetchRejectHistoryListener(this,RejectRecoderBean::class.java),
                FetchRejectHistoryErrorListener(this))

        showLoadingDialog()
        VolleyManager.getInstance().addToRequestQueue(historyMessageRequest);

    }

    private fun initData() {
        // The request fields come from the login response and the current child, so without both
        // no request is made and the list stays empty.
        if (!DataManager.checkLoginResponseAndCurrentChildInfo()) {
            return
        }
        fetchRejectHistory()
    }

    /**
     * Replaces the shown records with list in place, so the adapter that wraps recordList sees the
     * new rows after notifyDataSetChanged.
     */
    fun refreshUI(list: List<RejectRecoderBean>) {
        // The clear action becomes visible on every call, including when list is empty.
        rightActionView?.visibility = View.VISIBLE
        recordList?.clear()
        recordList?.addAll(list)
        adapter?.notifyDataSetChanged()
    }

    fun initView(){
        // Created before the adapter below, which wraps this same list instance.
        recordList = ArrayList();
        toolbar = findViewById(R.id.toolbar);
        titleView = toolbar?.findViewById(R.id.title);
        rightActionView = toolbar?.findViewById(R.id.rightActionTv)
        backIcon = toolbar?.findViewById(R.id.ic_back)
        titleView?.text = getString(R.string.reject_history);

        backIcon?.visibility = View.VISIBLE
        backIcon?.setOnClickListener(RejectHistoryBackClickListener(this));

        rightActionView?.setText(getString(R.string.clear))
        rightActionView?.setOnClickListener(RejectHistoryActionClickListener(this))

        // The cast throws if reject_list is not a RecyclerView.
        recyclerView = findViewById<View>(R.id.reject_list) as RecyclerView;
        adapter = RejectStrangerAdapter(this, recordList);

        val mLayoutManager = LinearLayoutManager(this);
        mLayoutManager.orientation = LinearLayoutManager.VERTICAL;
        recyclerView?.layoutManager = mLayoutManager;
        recyclerView?.adapter = adapter;


    }
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_reject_history);
        initView()
        // initView must run first so that recordList and adapter exist before a fetch reply can
        // reach refreshUI.
        initData()
    }

}
