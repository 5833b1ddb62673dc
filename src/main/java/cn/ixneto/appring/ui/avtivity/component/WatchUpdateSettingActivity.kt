/*
 * Settings screen with one toggle for the watch's automatic OS upgrade. onCreate wires the
 * toolbar's back icon and title, then sets the toggle from the WatchOsUpdateActivity.extraKey
 * extra, which is false when absent. Each click on the toggle posts its new state to the server
 * through RequestManager while a loading dialog shows. Success returns the state to the caller
 * under WatchOsUpdateActivity.resultCode, and any failure shows a long toast and reverts the
 * toggle.
 */
package cn.ixneto.appring.ui.avtivity.component

import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.Toolbar
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import android.widget.ToggleButton

import cn.ixneto.appring.R
import cn.ixneto.appring.config.ServerConfig
import cn.ixneto.appring.app.DataManager
import cn.ixneto.appring.component.network.BusinessError
import cn.ixneto.appring.component.network.BusinessResponseListener
import cn.ixneto.appring.component.network.RequestManager
import cn.ixneto.appring.ui.avtivity.base.BaseNoActionBarActivity
import cn.ixneto.appring.utils.ToastUtils

import com.android.volley.Request
import com.android.volley.Response
import com.android.volley.VolleyError
import com.android.volley.toolbox.JsonObjectRequest

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

/**
 * 手表自动更新
 */
class WatchUpdateSettingActivity : BaseNoActionBarActivity(), View.OnClickListener {
    private var toolbar: Toolbar? = null
    private var titleView: TextView? = null
    private var backIcon: ImageView? = null         //返回按钮
    private var  autoUpdateToggle: ToggleButton? = null     //自动更新开关

    val TAG = WatchUpdateSettingActivity::class.java.simpleName

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_watch_update_setting)

        toolbar = findViewById(R.id.toolbar) as Toolbar?
        titleView = toolbar?.findViewById(R.id.title) as TextView?       //获取标题
        backIcon = toolbar?.findViewById(R.id.ic_back) as ImageView?       //获取返回按钮

        autoUpdateToggle = findViewById(R.id.tbtn_auto_update) as ToggleButton?

        backIcon?.visibility = View.VISIBLE
        titleView?.setText(getText(R.string.action_settings))

        backIcon?.setOnClickListener(this)
        // A click listener is used instead of a checked-change listener, so the programmatic
        // isChecked assignments for the initial state and for rollbacks never send requests. When
        // onClick runs, ToggleButton has already flipped, so isChecked holds the new value.
        autoUpdateToggle?.setOnClickListener(object :  View.OnClickListener{
            override fun onClick(view: View?) {
                setOsAutoUpdate(autoUpdateToggle!!.isChecked)
            }
        })

        //获取自动更新状态
        var checked: Boolean = intent.getBooleanExtra(WatchOsUpdateActivity.extraKey,false)
        //按钮状态显示
        autoUpdateToggle?.isChecked = checked
    }

    private fun setOsAutoUpdate(autoUpdate: Boolean) {
        // Without login and child info, no request is sent and the toggle keeps the clicked state.
        if (DataManager.checkLoginResponseAndCurrentChildInfo()) {
            var params = JSONObject()
            try {
                params.put("userId", DataManager.getInstance().loginResponse.userId)
                params.put("childId", DataManager.getInstance().currentChildInfo.childId)
                // This flag is sent as the integer 1 or 0.
                params.put("autoUpgradeFlag", if (autoUpdate) 1 else 0)
                params.put("SessionKey", DataManager.getInstance().loginResponse.sessionKey)
            } catch (ex: JSONException) {
                ex.printStackTrace()
            }

            var url = ServerConfig.BASE_URL + "/Service/WatchService.asmx/UpdateAutoUpgradeFlag"
            var jsonRequest = JsonObjectRequest(Request.Method.POST, url, params,
                    object: BusinessResponseListener()  {
                        override fun onResponse(error: BusinessError?, json: JSONObject?, jsonArray: JSONArray?) {
                            // This callback will be invoked with parsed server errors, if any.
                            dismissLoadingDialog()
                            if (error != null) {
                                ToastUtils.showLongToast(error.message)
                                // Reverts the toggle to its value before the click.
                                autoUpdateToggle?.isChecked = !autoUpdate
                            } else {
                                //返回更新后的自动更新状态
                                val it = Intent()
                                // For example, enabling auto-update returns extraKey=true. This
                                // result is delivered only when the activity finishes.
                                it.putExtra(WatchOsUpdateActivity.extraKey,autoUpdate)
                                setResult(WatchOsUpdateActivity.resultCode,it)
                            }
                        }
                    },
                    object : Response.ErrorListener {
                        override fun onErrorResponse(error: VolleyError?) {
                            //this callback will be invoked when a Volley error occurs.
                            dismissLoadingDialog()
                            ToastUtils.showLongToast(R.string.network_exception)
                            // A network failure reverts the toggle the same way a business error
                            // does.
                            autoUpdateToggle?.isChecked = !autoUpdate
                        }
                    })

            showLoadingDialog()
            RequestManager.getInstance().add(jsonRequest)
        }
    }

    /**
     * The activity itself listens only to the back icon, and clicks on any other view id are
     * ignored.
     */
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.ic_back -> backAction()
        }
    }
}
