package cn.ixneto.appring.ui.fragment.main

import cn.ixneto.appring.component.network.BusinessError
import cn.ixneto.appring.component.network.TypedJsonHandler
import cn.ixneto.appring.k2.entity.ChatCountBean
import cn.ixneto.appring.utils.ToastUtils2
import org.json.JSONArray
import org.json.JSONObject

internal class ChatCountCallback(private val fragment: ChatMenuFragment) :
    TypedJsonHandler<ChatCountBean>(ChatCountBean::class.java) {

    override fun onTypedResult(error: BusinessError?, response: JSONObject?, array: JSONArray?,
                               bean: ChatCountBean?, beanList: List<ChatCountBean>?) {
        if (error != null) {
            fragment.setChatAdapter(null)
            ToastUtils2.showShortToast(error.message)
        } else {
            fragment.setChatAdapter(beanList)
        }
    }
}
