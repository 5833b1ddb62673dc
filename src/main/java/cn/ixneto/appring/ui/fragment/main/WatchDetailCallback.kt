package cn.ixneto.appring.ui.fragment.main

import cn.ixneto.appring.component.network.BusinessError
import cn.ixneto.appring.component.network.TypedJsonHandler
import cn.ixneto.appring.data.bean.WatchDetailBean
import cn.ixneto.appring.utils.ToastUtils2
import org.json.JSONArray
import org.json.JSONObject

internal class WatchDetailCallback(private val fragment: WatchFragment, cls: Class<WatchDetailBean>) :
    TypedJsonHandler<WatchDetailBean>(cls) {

    override fun onTypedResult(error: BusinessError?, response: JSONObject?, array: JSONArray?,
                               bean: WatchDetailBean?, beanList: List<WatchDetailBean>?) {
        if (error != null) {
            ToastUtils2.showShortToast(error.message)
        } else {
            fragment.detailBean = bean
        }
    }
}
