/*
 * Handles the parsed message-list reply for MassageListActivity. It logs the items array, toasts
 * any business error, and otherwise passes the parsed bean list to updateMessages.
 */
package cn.ixneto.appring.k2.ui.massageReceiver

import cn.ixneto.appring.common.log.Logger
import cn.ixneto.appring.component.network.BusinessError
import cn.ixneto.appring.component.network.TypedJsonHandler
import cn.ixneto.appring.k2.entity.MessageBean
import cn.ixneto.appring.utils.ToastUtils2
import org.json.JSONArray
import org.json.JSONObject

class MessageListResponseListener(private val activity: MassageListActivity, clazz: Class<MessageBean>) : TypedJsonHandler<MessageBean>(clazz) {

    override fun onTypedResult(error: BusinessError?, response: JSONObject?, items: JSONArray, responseBean: MessageBean?, beans: List<MessageBean>?) {
        Logger.log(activity.TAG, "array:$items")
        // The loading dialog is dismissed before any early return, whether on error, null beans or success.
        activity.dismissProgress()
        if (error != null) {
            ToastUtils2.showShortToast(error.message)
            return
        }

        // A null bean list is only logged, and the screen keeps what it already shows.
        if (beans == null) {
            Logger.log(activity.TAG, "beanList is null")
            return
        }
        // An empty list is not passed on, so updateMessages never receives zero beans. For
        // example, a reply with 3 beans updates the screen, while one with 0 leaves the current
        // messages in place.
        if (beans.size > 0) {
            activity.updateMessages(beans)
        }
    }
}
