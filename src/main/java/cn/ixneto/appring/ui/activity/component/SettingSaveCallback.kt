/*
 * Handles the server reply to saving the auto-update flag. On a business error it toasts the
 * message and restores the switch to the state before the click. On success it returns the saved
 * flag to the calling screen.
 */
package cn.ixneto.appring.ui.activity.component

import android.content.Intent
import cn.ixneto.appring.component.network.BaseJsonHandler
import cn.ixneto.appring.component.network.BusinessError
import cn.ixneto.appring.utils.ToastUtils2
import org.json.JSONArray
import org.json.JSONObject

class SettingSaveCallback internal constructor(private val activity: WatchUpdateSettingActivity, private val mOsAutoUpdate: Boolean) : BaseJsonHandler() {

    override fun onResult(error: BusinessError?, response: JSONObject?, deviceList: JSONArray?) {
        activity.dismissProgress()
        if (null != error) {
            ToastUtils2.showLongToast(error.message)
            // The switch is set to the opposite of the value that was sent, which is its state
            // before the click.
            activity.autoUpdateToggle?.isChecked = !mOsAutoUpdate
        } else {
            val intent = Intent()
            intent.putExtra(WatchOsUpdateActivity.autoUpdateKey, mOsAutoUpdate)
            // The caller reads the flag under autoUpdateKey; the result code passed is
            // WatchOsUpdateActivity.updateRequestCode.
            activity.setResult(WatchOsUpdateActivity.updateRequestCode, intent)
        }
    }

}
