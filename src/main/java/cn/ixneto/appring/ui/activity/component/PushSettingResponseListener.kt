package cn.ixneto.appring.ui.activity.component

import android.content.Intent
import cn.ixneto.appring.R
import cn.ixneto.appring.component.network.BaseJsonHandler
import cn.ixneto.appring.component.network.BusinessError
import cn.ixneto.appring.utils.ToastUtils2
import org.json.JSONArray
import org.json.JSONObject

class PushSettingResponseListener internal constructor(private val activity: PushSettingActivity, private val notify: Boolean): BaseJsonHandler() {
    /**
     * The loading dialog is dismissed on both outcomes, before the toast.
     */
    override fun onResult(error: BusinessError?, response: JSONObject, data: JSONArray?) {
        activity.dismissProgress()
        if (error != null) {
            ToastUtils2.showShortToast(error.message)
            activity.pushToggle?.isChecked = !notify
        } else {
            // A result is set only on success. The caller receives the requested notify value
            // under pushFlagKey with requestCode.
            val data = Intent()
            data.putExtra(PushSettingActivity.pushFlagKey, notify)
            activity.setResult(PushSettingActivity.requestCode, data)
            ToastUtils2.showShortToastRes(R.string.baby_update_succeed)
        }
    }
}
