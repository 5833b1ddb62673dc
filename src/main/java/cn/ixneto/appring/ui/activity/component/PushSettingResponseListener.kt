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
     * goBack runs on both outcomes, before the toast.
     */
    override fun onResult(error: BusinessError?, response: JSONObject, data: JSONArray?) {
        activity.goBack()
        if (error != null) {
            ToastUtils2.showShortToast(error.message)
        } else {
            // A result is set only on success. The caller receives the requested notify value
            // under KEY_NOTIFY with RESULT_CODE.
            val data = Intent()
            data.putExtra(PushSettingActivity.KEY_NOTIFY, notify)
            activity.setResult(PushSettingActivity.RESULT_CODE, data)
            ToastUtils2.showShortToastRes(R.string.baby_update_succeed)
        }
    }
}
