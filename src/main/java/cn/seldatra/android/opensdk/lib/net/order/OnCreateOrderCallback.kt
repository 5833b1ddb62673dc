package cn.seldatra.android.opensdk.lib.net.order

/**
 * 创建订单回调，成功时为订单支付参数或VIP状态的JSON
 */
interface OnCreateOrderCallback {
    fun onGetOrderSuccess(orderInfo: String)
    fun onGetOrderFailure(failureRet: String)
}
