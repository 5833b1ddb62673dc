/*
 * Receives the reply to a message-list request, already parsed into MessegeBean objects by
 * TypedJsonHandler, and hands it to the message center activity. After dismissing the progress
 * indicator it either toasts the business error or passes the list to receiveMessage and stores
 * the last bean's pushTime in lastPushTime.
 */
package cn.ixneto.appring.k2.ui.notificationCenter

import cn.ixneto.appring.common.log.Logger
import cn.ixneto.appring.component.network.BusinessError
import cn.ixneto.appring.component.network.TypedJsonHandler
import cn.ixneto.appring.k2.entity.MessegeBean
import cn.ixneto.appring.utils.ToastUtils2
import org.json.JSONArray
import org.json.JSONObject

class MessageListResponseListener(activity: MessegeCenterActivity, clazz: Class<MessegeBean>) : TypedJsonHandler<MessegeBean>(clazz) {
    private val activity:MessegeCenterActivity

    init {
        this.activity=activity
    }

    override fun onTypedResult(error: BusinessError?, obj: JSONObject?, array: JSONArray?, bean: MessegeBean?, beanList: List<MessegeBean>?) {
        Logger.debug(activity.TAG,"array:"+array)
        activity.dismissProgress()
        if (null != error) {
            ToastUtils2.showShortToast(error.message)
        } else {
            if(null==beanList){
                Logger.debug(activity.TAG,"beanList is null")
                // A null list skips receiveMessage and leaves lastPushTime unchanged.
                return;
            }
            Logger.debug(activity.TAG,"beanList size=="+beanList.size)
            activity.receiveMessage(beanList)
            // An empty list still reaches receiveMessage above but keeps the previous
            // lastPushTime.
            val lastMsg = beanList.lastOrNull() ?: return
            activity.lastPushTime = lastMsg.pushTime
        }
    }

}
