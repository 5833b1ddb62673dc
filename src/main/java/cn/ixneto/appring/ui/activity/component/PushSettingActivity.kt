/*
 * Shows a toggle for receiving push notifications and sends the chosen setting to the server.
 * onCreate inflates the layout, wires the collapsing toolbar, back button and toggle listener in
 * initView, then sets the toggle from the launching intent. setNotifyPush posts the user, child,
 * flag and session key as JSON through the shared Volley queue, and hands the reply to listener
 * objects that hold this activity.
 */
package cn.ixneto.appring.ui.activity.component

import android.os.Bundle
import android.support.design.widget.CollapsingToolbarLayout
import android.support.v7.widget.Toolbar
import android.view.View
import android.widget.ImageView
import android.widget.ToggleButton

import cn.ixneto.appring.R
import cn.ixneto.appring.app.DataManager
import cn.ixneto.appring.component.network.VolleyManager
import cn.ixneto.appring.config.ApiConfig
import cn.ixneto.appring.ui.activity.base.BaseNoActionBarActivity

import com.android.volley.Request
import com.android.volley.toolbox.JsonObjectRequest

import org.json.JSONException
import org.json.JSONObject

class PushSettingActivity : BaseNoActionBarActivity() {
    var TAG = PushSettingActivity::class.java.simpleName
    var pushToggle: ToggleButton? = null
    private var toolbar: Toolbar? = null
    private var backButton: ImageView? = null
    private fun syncToggleWithIntent() {
        // A missing extra defaults to false, so the toggle starts off unless the caller passes
        // true under pushFlagKey.
        val pushFlag = intent.getBooleanExtra(pushFlagKey, false)
        pushToggle?.isChecked = pushFlag

    }

    fun setNotifyPush(pushFlag: Boolean) {
        // When the login or child info check fails, this returns before any request is built or
        // any dialog is shown.
        if (!DataManager.checkLoginResponseAndCurrentChildInfo()) {
            return
        }
        val json = JSONObject()
        try {
            json.put("userId", DataManager.getInstance().loginResponse.userId)
            json.put("childId", DataManager.getInstance().currentChildInfo.childId)
            // The flag is sent as a string, so true becomes "1" and false becomes "0".
            json.put("recvPushFlag", if (pushFlag) "1" else "0")
            json.put("SessionKey", DataManager.getInstance().loginResponse.sessionKey)
        } catch (ignore: JSONException) {
            ignore.printStackTrace()
        }

        val request = JsonObjectRequest(Request.Method.POST, ApiConfig.BASE_URL + "/Service/FamilyNumService.asmx/UpdateFamilyNumRecvPushFlag",
                json, PushSettingResponseListener(this, pushFlag), PushSettingErrorListener(this))
        // The dialog is shown before enqueueing, so it is already up while the request is pending.
        showLoadingDialog()
        VolleyManager.getInstance().addToRequestQueue(request)
    }

    fun initView() {
        toolbar = findViewById(R.id.toolbar) as Toolbar?
        backButton = toolbar?.findViewById(R.id.ic_back) as ImageView?
        backButton?.setVisibility(View.VISIBLE)
        backButton?.setOnClickListener(PushSettingClickListener(this))
        val collapsingToolbar = findViewById(R.id.collapsingToolbar) as CollapsingToolbarLayout
        collapsingToolbar.setTitle(getString(R.string.push_setting))
        val colorStateList = resources.getColorStateList(R.color.dark)
        collapsingToolbar.setExpandedTitleTextColor(colorStateList!!)
        collapsingToolbar.setCollapsedTitleTextColor(resources.getColor(R.color.dark))
        setSupportActionBar(toolbar)
        pushToggle = findViewById(R.id.tbtn_push) as ToggleButton
        pushToggle?.setOnCheckedChangeListener(PushSettingCheckedListener(this))
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_push_setting)
        initView()
        // This must follow initView, because pushToggle is null until then and the safe call would
        // skip the update without error.
        syncToggleWithIntent()
    }

    companion object {
        var pushFlagKey = "PUSH_FLAG"
        val requestCode = 103
    }
}
