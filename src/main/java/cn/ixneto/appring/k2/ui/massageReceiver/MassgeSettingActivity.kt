/*
 * Shows a settings screen whose toggle reflects and changes the current child's SMS status on the
 * server. onCreate binds the views and listeners in initView, then initData fetches the status,
 * but only when DataManager's login and child check passes. The fetch posts to GetChildSMSStatus,
 * and MassgeSettingResponseListener hands the parsed bean to applyMessageStatus. A press on the
 * toggle goes through MassgeSettingSwitchListener to setMessageStatus, which posts
 * UpdateChildSMSStatus. Each request shows a loading dialog first, which the fetch listeners close
 * with dismissProgress.
 */
package cn.ixneto.appring.k2.ui.massageReceiver

import android.os.Bundle
import android.support.design.widget.CollapsingToolbarLayout
import android.support.v7.widget.Toolbar
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.ToggleButton
import cn.ixneto.appring.R
import cn.ixneto.appring.app.DataManager
import cn.ixneto.appring.component.network.VolleyManager
import cn.ixneto.appring.config.ApiConfig
import cn.ixneto.appring.k2.entity.WhiteListStatusBean
import cn.ixneto.appring.ui.activity.base.BaseNoActionBarActivity
import com.android.volley.Request
import com.android.volley.toolbox.JsonObjectRequest
import org.json.JSONException
import org.json.JSONObject

class MassgeSettingActivity : BaseNoActionBarActivity() {

    private var toolbar: Toolbar? = null
    private var backButton: ImageView? = null
    var messageListLayout: RelativeLayout? = null
    var messageSettingToggle: ToggleButton? = null

    /**
     * The response listener reads this as its log tag.
     */
    var TAG = MassgeSettingActivity::class.java!!.getSimpleName()


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_message_setting)
        initView()
        initData()
    }

    private fun initData() {
        // When the check fails, nothing is fetched, so the toggle and list row keep their layout
        // defaults.
        if (!DataManager.checkLoginResponseAndCurrentChildInfo()) {
            return
        }
        fetchMessageStatus()

    }

    private fun fetchMessageStatus() {
        val jsonObject = JSONObject()
        // If a put throws JSONException, the trace is printed and the request is still sent with
        // only the fields added before the failure.
        try {
            jsonObject.put("userId", DataManager.getInstance().loginResponse.userId)
            jsonObject.put("childId", DataManager.getInstance().currentChildInfo.childId)
            jsonObject.put("SessionKey", DataManager.getInstance().loginResponse.sessionKey)
        } catch (e: JSONException) {
            e.printStackTrace()
        }

        val jsonObjectRequest = JsonObjectRequest(
                Request.Method.POST, ApiConfig.HTTP_SERVICES_PATH + "/Service/ChildSMSS.asmx/GetChildSMSStatus", jsonObject,
                MassgeSettingResponseListener(this, WhiteListStatusBean::class.java), MassgeSettingErrorListener(this))
        // The dialog is shown before queuing, so a reply on either the success or the error path
        // can dismiss it.
        showLoadingDialog()
        VolleyManager.getInstance().addToRequestQueue(jsonObjectRequest)
    }

    /**
     * This is internal so the switch listener can call it, with 1 for on and 0 for off. The
     * requested status is also passed to the response listener.
     */
    internal fun setMessageStatus(status: Int) {
        val jsonObject = JSONObject()
        try {
            jsonObject.put("userId", DataManager.getInstance().loginResponse.userId)
            jsonObject.put("childId", DataManager.getInstance().currentChildInfo.childId)
            jsonObject.put("status", status)
            jsonObject.put("SessionKey", DataManager.getInstance().loginResponse.sessionKey)
        } catch (e: JSONException) {
            e.printStackTrace()
        }

        val jsonObjectRequest = JsonObjectRequest(
                Request.Method.POST, ApiConfig.HTTP_SERVICES_PATH + "/Service/ChildSMSS.asmx/UpdateChildSMSStatus", jsonObject,
                MassgeSettingResponseListener2(this, status), MassgeSettingErrorListener2(this))
        showLoadingDialog()
        VolleyManager.getInstance().addToRequestQueue(jsonObjectRequest)
    }

    internal fun applyMessageStatus(bean: WhiteListStatusBean) {
        // For example, status 1 checks the toggle and shows the list row, while 0 or any other
        // value unchecks it and hides the row with GONE. Setting isChecked here fires the
        // checked-change listener, but that listener ignores changes that did not come from a
        // press, so no update is sent back.
        messageSettingToggle?.isChecked = bean.status == 1
        if (bean.status == 1) {
            messageListLayout?.visibility = View.VISIBLE
        } else {
            messageListLayout?.visibility = View.GONE
        }
    }

    fun initView() {

        toolbar = findViewById(R.id.toolbar) as Toolbar?
        backButton = toolbar?.findViewById(R.id.ic_back) as ImageView?
        backButton?.visibility = View.VISIBLE
        backButton?.setOnClickListener(MassgeSettingBackClickListener(this))
        val collapsingToolbar = findViewById(R.id.collapsingToolbar) as CollapsingToolbarLayout
        if (collapsingToolbar != null) {
            collapsingToolbar.setTitle(getString(R.string.message_setting))
            collapsingToolbar.setExpandedTitleTextColor(resources.getColorStateList(R.color.dark)!!)
            collapsingToolbar.setCollapsedTitleTextColor(resources.getColor(R.color.dark))
        }
        // The toolbar becomes the action bar only after its back button and title have been set
        // up.
        setSupportActionBar(toolbar)

        messageListLayout = findViewById(R.id.lyt_message_list) as RelativeLayout
        messageSettingToggle = findViewById(R.id.tbtn_message_setting) as ToggleButton

        // Listeners are attached only after both views are bound, so a toggle change never reaches
        // a null activity view.
        messageSettingToggle?.setOnCheckedChangeListener(MassgeSettingSwitchListener(this))

        messageListLayout?.setOnClickListener(MassgeSettingClickListener(this))
    }


}
