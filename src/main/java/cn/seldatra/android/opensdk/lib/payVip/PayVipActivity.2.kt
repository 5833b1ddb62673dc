package cn.seldatra.android.opensdk.lib.payVip

const val GOOD_NAME = "goods_name"
const val GOOD_DES = "goods_des"
const val ORDER_PAY_PARAMS = "order_pay_params"
const val ORDER_ID = "order_id"
const val REQUESTCODE_WEIXIN = 20
const val REQUESTCODE_ALIPAY = 10
/**
 * Result codes PayVipWebActivity sets for the two payment request codes.
 */
const val RESULT_CODE_OK = 100
const val RESULT_CODE_ERROR = 101
