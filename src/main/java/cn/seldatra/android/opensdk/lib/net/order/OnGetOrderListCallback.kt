package cn.seldatra.android.opensdk.lib.net.order

/**
 * 获取订单列表回调，成功时为OrderListBean的JSON
 */
interface OnGetOrderListCallback {
    fun onGetOrderSuccess(orderList: String)
    fun onGetOrderFailure(failureRet: String)
}
