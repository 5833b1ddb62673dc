package cn.seldatra.android.opensdk.lib.net.order

/**
 * 交给接入方的订单列表
 */
class OrderListBean {
    var list: MutableList<ListBean> = ArrayList()

    class ListBean {
        var goodsName: String? = null
        var objType: String? = null
        var orderId: Int = 0
        var orderPrice: Int = 0
        var orderTime: String? = null
        var payTime: String? = null
        var payWay: String? = null
    }
}
