/*
 * Screen that turns push reminders on or off for the current child's device. onCreate builds the
 * toolbar and toggle first, then sets the toggle from the PUSH_FLAG boolean extra, which is false
 * when absent. A user press on the toggle posts the new flag to the server through the
 * RequestManager queue while a loading dialog shows. On success the new flag goes back to the
 * caller as the activity result; on a business or network error the toggle is flipped back to its
 * earlier state.
 */
package cn.ixneto.appring.ui.avtivity.component

import android.content.Intent
import android.content.res.ColorStateList
import android.os.Bundle
import android.support.design.widget.CollapsingToolbarLayout
import android.support.v7.widget.Toolbar
import android.view.View
import android.widget.CompoundButton
import android.widget.ImageView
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
 * 推送提醒
 */
class PushSettingActivity : BaseNoActionBarActivity() {
    /**
     * PUSH_FLAG is the key for both the incoming extra and the outgoing result extra, so the
     * caller reads back under the key it sent. PUSH_RESULT_CODE is passed to setResult as the
     * result code.
     */
    companion object {
        var PUSH_FLAG = "PUSH_FLAG"
        val PUSH_RESULT_CODE = 103
    }

    private var toolbar: Toolbar? = null
    private var backIcon: ImageView? = null         //返回按钮

    var mTbtn: ToggleButton? = null    //推送开关按钮
    var TAG = PushSettingActivity::class.java.simpleName

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_push_setting)

        initView()
        // This must follow initView because mTbtn is assigned only there; before that the safe
        // call would do nothing. Setting isChecked here fires the checked-change listener, but
        // isPressed is false, so no request goes out.
        restoreToggleState()
    }

    /**
     * 还原推送按钮的状态
     */
    private fun restoreToggleState() {
        //获取推送状态
        val pushFlag = intent.getBooleanExtra(PUSH_FLAG,false)
        //按钮状态显示
        mTbtn?.isChecked = pushFlag
    }

    fun initView() {
        toolbar = findViewById(R.id.toolbar) as Toolbar?
        backIcon = toolbar?.findViewById(R.id.ic_back) as ImageView?       //获取返回按钮
        backIcon?.visibility = View.VISIBLE
        backIcon?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                backAction() //返回
            }
        })
        var collapsingToolbarLayout = findViewById(R.id.collapsingToolbar) as CollapsingToolbarLayout
        if (collapsingToolbarLayout != null){
            collapsingToolbarLayout.setTitle(getString(R.string.push_setting))
            val colors: ColorStateList = resources.getColorStateList(R.color.dark)!!
            collapsingToolbarLayout.setExpandedTitleTextColor(colors)
            collapsingToolbarLayout.setCollapsedTitleTextColor(resources.getColor(R.color.dark))
        }

        setSupportActionBar(toolbar)

        mTbtn = findViewById(R.id.tbtn_push) as ToggleButton
        mTbtn?.setOnCheckedChangeListener(object : CompoundButton.OnCheckedChangeListener {
            override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
                // isPressed separates a user tap from programmatic isChecked changes, such as the
                // restore in onCreate and the rollbacks in setNotifyPush. Without this check, each
                // rollback would send a new request.
                if (buttonView?.isPressed!!) {
                    setNotifyPush(isChecked)
                }
            }
        })
    }

    /**
     * 更新该设备的推送开关提醒设置
     */
    private fun setNotifyPush(checked: Boolean) {
        // If this check fails, no request is sent and the toggle keeps the state the user just
        // chose.
        if (DataManager.checkLoginResponseAndCurrentChildInfo()) {
            var params = JSONObject()
            try {
                params.put("userId", DataManager.getInstance().loginResponse.userId)
                params.put("childId", DataManager.getInstance().currentChildInfo.childId)
                // The server receives the flag as the string "1" or "0", not as a number or
                // boolean.
                params.put("recvPushFlag", if(checked) "1" else "0")
                params.put("SessionKey", DataManager.getInstance().loginResponse.sessionKey)
            } catch (ex: JSONException) {
                ex.printStackTrace()
            }

            var url = ServerConfig.BASE_URL + "/Service/FamilyNumService.asmx/UpdateFamilyNumRecvPushFlag"
            var jsonRequest = JsonObjectRequest(Request.Method.POST, url, params,
                    object: BusinessResponseListener()  {
                        override fun onResponse(error: BusinessError?, response: JSONObject, jsonArray: JSONArray?) {
                            // This callback will be invoked with parsed server errors, if any.
                            dismissLoadingDialog()
                            if (error != null) {
                                // The toggle reverts to the opposite of the requested state, which
                                // is what it showed before the tap. This change is not pressed, so
                                // it sends no new request.
                                mTbtn?.isChecked = !checked
                                ToastUtils.showToast(error.message)
                            } else {
                                //返回更新后的推送状态
                                val it = Intent()
                                // setResult only records the result, which the caller receives
                                // when this activity finishes. For example, turning reminders on
                                // yields PUSH_FLAG=true with result code 103.
                                it.putExtra(PUSH_FLAG,checked)
                                setResult(PUSH_RESULT_CODE,it)
                                ToastUtils.showToast(R.string.baby_update_succeed)
                            }
                        }
                    },
                    object : Response.ErrorListener {
                        override fun onErrorResponse(error: VolleyError?) {
                            //this callback will be invoked when a Volley error occurs.
                            dismissLoadingDialog()
                            // A transport failure also restores the pre-tap state.
                            mTbtn?.isChecked = !checked
                            ToastUtils.showToast(R.string.network_exception)
                        }
                    })

            // The dialog opens before the request is queued, and both callbacks dismiss it.
            showLoadingDialog()
            RequestManager.getInstance().add(jsonRequest)
        }
    }
}
