/*
 * Shows the watch auto-update setting screen, with a toolbar holding a title and a back icon, and
 * a toggle whose initial state comes from the autoUpdateKey intent extra. When the user clicks the
 * toggle, its new state is posted to the UpdateAutoUpgradeFlag endpoint after a login and child
 * check, and a loading dialog is shown while SettingSaveCallback and NetworkErrorListener receive
 * the outcome. The activity itself handles the back icon's clicks.
 */
package cn.ixneto.appring.ui.activity.component

import android.os.Bundle
import android.support.v7.widget.Toolbar
import android.view.View
import android.widget.ImageView
import android.widget.TextView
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

class WatchUpdateSettingActivity : BaseNoActionBarActivity(), View.OnClickListener {
    private var toolbar: Toolbar? = null
    private var titleView: TextView? = null
    private var backIcon: ImageView? = null
    var autoUpdateToggle: ToggleButton? = null

    val TAG = WatchUpdateSettingActivity::class.java.simpleName

    override fun onClick(view: View?) {
        if (view?.id == R.id.ic_back) {
            handleBackAction()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_watch_update_setting)
        toolbar = findViewById(R.id.toolbar) as Toolbar?
        titleView = toolbar?.findViewById(R.id.title) as TextView?
        backIcon = toolbar?.findViewById(R.id.ic_back) as ImageView?
        autoUpdateToggle = findViewById(R.id.tbtn_auto_update) as ToggleButton?

        backIcon?.setVisibility(View.VISIBLE)
        titleView?.setText(getText(R.string.action_settings))

        backIcon?.setOnClickListener(this)

        // This is a click listener, not a checked-change one, so the setChecked call below posts
        // nothing; only user taps reach uploadAutoUpdateFlag.
        autoUpdateToggle?.setOnClickListener {
            uploadAutoUpdateFlag(autoUpdateToggle!!.isChecked())
        }

        // When the extra is missing, the toggle starts off.
        val autoUpdate = intent.getBooleanExtra(WatchOsUpdateActivity.autoUpdateKey, false)
        autoUpdateToggle?.setChecked(autoUpdate)

    }


    /**
     * 向服务器上传 修改自动升级的 标识位
     * @param flag
     */
    internal fun uploadAutoUpdateFlag(flag: Boolean) {

        // When this check fails, the method returns before any loading dialog or request.
        if (!DataManager.checkLoginResponseAndCurrentChildInfo()) {
            return
        }

        val params = JSONObject()
        try {
            params.put("userId", DataManager.getInstance().loginResponse.userId)
            params.put("childId", DataManager.getInstance().currentChildInfo.childId)
            // Sent as an integer, so true becomes 1 and false becomes 0.
            params.put("autoUpgradeFlag", if (flag) 1 else 0)
            params.put("SessionKey", DataManager.getInstance().loginResponse.sessionKey)
        } catch (e: JSONException) {
            e.printStackTrace()
        }

        val request = JsonObjectRequest(
                Request.Method.POST, ApiConfig.SERVER_URL + "/Service/WatchService.asmx/UpdateAutoUpgradeFlag",
                params,
                SettingSaveCallback(this, flag), NetworkErrorListener(this))
        showLoadingDialog()
        VolleyManager.getInstance().addToRequestQueue(request)
    }
}
