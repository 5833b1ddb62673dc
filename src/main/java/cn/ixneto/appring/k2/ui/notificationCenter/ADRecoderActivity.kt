/*
 * Shows a screen that lists recent ad records fetched from the server. onCreate builds the views
 * before loading data because the fetch callback fills the screen through refreshUI, which needs
 * the list and adapter that initView creates. The request posts the login's user id and session
 * key and shows a loading dialog. Separate listener classes then handle the results and failures.
 */
package cn.ixneto.appring.k2.ui.notificationCenter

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
import cn.ixneto.appring.chat.adapter.AdRecordAdapter
import cn.ixneto.appring.k2.entity.AdRecordBean
import cn.ixneto.appring.ui.activity.base.BaseNoActionBarActivity
import com.android.volley.Request
import com.android.volley.toolbox.JsonObjectRequest
import org.json.JSONException
import org.json.JSONObject

class ADRecoderActivity : BaseNoActionBarActivity() {
    var TAG = ADRecoderActivity::class.java.simpleName
    private var mToolbar: Toolbar? = null
    private var mName: TextView? = null
    private var mBackIcon: ImageView? = null
    var mRecoders: RecyclerView? = null
    var mList: MutableList<AdRecordBean>? = null

    var mAdapter: AdRecordAdapter? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_ad_record)
        initView()
        initData()
    }

    /**
     * Builds a POST body from the login's user id and session key. A JSONException is only
     * printed, so the request is still sent with whichever fields were already put.
     */
    private fun fetchAdRecord() {
        val params = JSONObject()
        try {
            params.put("userId", DataManager.getInstance().loginResponse.userId)
            params.put("SessionKey", DataManager.getInstance().loginResponse.sessionKey)
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        val listRequest = JsonObjectRequest(Request.Method.POST,
                ApiConfig.BASE_URL + "/Service/Advertisement.asmx/GetRecentlyRtfAdvertisement", params
                , AdRecordListCallback(this, AdRecordBean::class.java),
                NetworkErrorListener(this))

        showLoadingDialog()
        VolleyManager.getInstance().addToRequestQueue(listRequest)


    }

    private fun initData() {
        //query from network
        if(!DataManager.checkLoginResponseAndCurrentChildInfo()){return}
        fetchAdRecord()

    }

    /**
     * Clears and refills mList, the list passed to the adapter in initView, and then notifies the
     * adapter. If mList is null, nothing changes.
     */
    fun refreshUI(beanList: List<AdRecordBean>) {
        mList?.clear()
        mList?.addAll(beanList)
        mAdapter?.notifyDataSetChanged()
    }

    fun initView() {
        mToolbar = findViewById(R.id.toolbar)
        mName = mToolbar?.findViewById<TextView>(R.id.title)
        mBackIcon = mToolbar?.findViewById<ImageView>(R.id.ic_back)
        mBackIcon?.visibility = View.VISIBLE
        mName?.text = getText(R.string.ad_history)
        mBackIcon?.setOnClickListener(DebouncedClickListener(this))
        mRecoders = findViewById<View>(R.id.ad_list) as RecyclerView
        // The list starts empty, so the adapter has no rows until refreshUI fills it.
        mList = ArrayList()
        mAdapter = AdRecordAdapter(this, mList)
        val linearLayoutManager = LinearLayoutManager(this)
        linearLayoutManager.orientation=LinearLayoutManager.VERTICAL
        mRecoders?.layoutManager=linearLayoutManager
        mRecoders?.adapter = mAdapter
        mAdapter?.setListener(AdRecordItemClickListener(this))
    }

}
