/*
 * Screen with a toggle for the current child's call white-list switch. onCreate builds the views
 * and, when login and child data are present, posts a status query whose reply goes through
 * WhiteListStatusListener to refreshUI. Pressing the toggle calls setWhiteListStatus, which
 * updates the history row at once and posts an update request. Both requests show the loading
 * dialog before they are queued, and the status-query listeners dismiss it.
 */
package cn.ixneto.appring.k2.ui.rejectStranger

import android.os.Bundle
import android.support.design.widget.CollapsingToolbarLayout
import android.support.v7.widget.Toolbar
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.ToggleButton
import cn.ixneto.appring.R
import cn.ixneto.appring.app.DataManager
import cn.ixneto.appring.debug.WatchVersionUtils
import cn.ixneto.appring.component.network.VolleyManager
import cn.ixneto.appring.config.ApiConfig
import cn.ixneto.appring.k2.entity.WhiteListStatusBean
import cn.ixneto.appring.ui.activity.base.BaseNoActionBarActivity
import com.android.volley.Request
import com.android.volley.toolbox.JsonObjectRequest
import org.json.JSONException
import org.json.JSONObject

class RejectStrangerActivity : BaseNoActionBarActivity() {

    private var mToolbar: Toolbar? = null

    private var mBackView: ImageView? = null

    /**
     * The simple class name, read by the response listeners as their log tag.
     */
    var TAG = RejectStrangerActivity::class.java.simpleName

    var mTbtn: ToggleButton? = null

    var mLytRejectHistory: RelativeLayout? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_reject_stranger)
        initView()
        initData()
    }

    private fun initData() {
        // Without a login response and a current child, the query is skipped, since the request
        // body reads userId, childId and SessionKey from them.
        if (!DataManager.checkLoginResponseAndCurrentChildInfo()) {
            return
        }
        fetchWhiteListStatus()
    }

    /*获取电话拒接开关状态*/
    private fun fetchWhiteListStatus() {
        var jsonObject = JSONObject()
        try {
            jsonObject.put("userId", DataManager.getInstance().loginResponse.userId)
            jsonObject.put("childId", DataManager.getInstance().currentChildInfo.childId)
            jsonObject.put("SessionKey", DataManager.getInstance().loginResponse.sessionKey)
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        val jsonObjectRequest = JsonObjectRequest(Request.Method.POST, ApiConfig.BASE_URL + "/Service/CallWhiteListService.asmx/GetCallWhiteListStatus", jsonObject,
                WhiteListStatusListener(this, WhiteListStatusBean::class.java), WhiteListStatusErrorListener(this))
        // Shown before queuing; WhiteListStatusListener and WhiteListStatusErrorListener each
        // dismiss it when the reply or the failure arrives.
        showLoadingDialog()
        VolleyManager.getInstance().addToRequestQueue(jsonObjectRequest)
    }

    /*设置电话拒接开关状态*/
    fun setWhiteListStatus(open: Int) {
        // The history row is updated from the requested value before the server answers: it is
        // visible only when open is 1 and the current watch has reject history.
        if (open == 1) {
            if (WatchVersionUtils.isCurrentWatchWithoutRejectHistory()) {
                mLytRejectHistory?.setVisibility(View.GONE)
            } else {
                mLytRejectHistory?.setVisibility(View.VISIBLE)
            }
        } else {
            mLytRejectHistory?.setVisibility(View.GONE)
        }
        var jsonObject = JSONObject()
        try {
            jsonObject.put("userId", DataManager.getInstance().loginResponse.userId)
            jsonObject.put("childId", DataManager.getInstance().currentChildInfo.childId)
            jsonObject.put("open", open)
            jsonObject.put("SessionKey", DataManager.getInstance().loginResponse.sessionKey)
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        val jsonObjectRequest = JsonObjectRequest(Request.Method.POST, ApiConfig.BASE_URL + "/Service/CallWhiteListService.asmx/UpdateCallWhiteListStatus", jsonObject,
                RejectStrangerResponseListener(this), RejectStrangerErrorListener(this))
        showLoadingDialog()
        VolleyManager.getInstance().addToRequestQueue(jsonObjectRequest)
    }

    fun refreshUI(bean: WhiteListStatusBean) {
        // Any status other than 1, including 0 or an unexpected value, unchecks the toggle and
        // hides the history row.
        val isChecked: Boolean = when (bean.status) {
            1 -> true
            else -> false
        }
        mTbtn?.setChecked(isChecked)
        if (bean.status == 1) {
            if (WatchVersionUtils.isCurrentWatchWithoutRejectHistory()) {
                mLytRejectHistory?.setVisibility(View.GONE)
            } else {
                mLytRejectHistory?.setVisibility(View.VISIBLE)
            }
        } else {
            mLytRejectHistory?.setVisibility(View.GONE)
        }
    }

    fun initView() {
        mToolbar = findViewById(R.id.toolbar) as Toolbar?
        mBackView = mToolbar?.findViewById(R.id.ic_back) as ImageView?
        mBackView?.visibility = View.VISIBLE
        mBackView?.setOnClickListener(RejectStrangerBackClickListener(this))

        val collapsingToolbarLayout = findViewById(R.id.collapsingToolbar) as CollapsingToolbarLayout
        if (collapsingToolbarLayout != null) {
            collapsingToolbarLayout.title = getString(R.string.reject_stranger)
            val csl = resources.getColorStateList(R.color.dark)
            collapsingToolbarLayout.setExpandedTitleTextColor(csl!!)
            collapsingToolbarLayout.setCollapsedTitleTextColor(resources.getColor(R.color.dark))
        }

        setSupportActionBar(mToolbar)
        mLytRejectHistory = findViewById(R.id.lyt_reject_history) as RelativeLayout
        mTbtn = findViewById(R.id.tbtn_reject_stranger) as ToggleButton
        // setChecked in refreshUI also fires this listener; it ignores changes not made by a
        // press, so loading the status does not send an update.
        mTbtn?.setOnCheckedChangeListener(RejectStrangerCheckedChangeListener(this));
        mLytRejectHistory?.setOnClickListener(RejectHistoryClickListener(this))
    }
}
