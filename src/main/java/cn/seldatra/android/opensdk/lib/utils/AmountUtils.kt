package cn.seldatra.android.opensdk.lib.utils

import java.math.BigDecimal

object AmountUtils {

    /**
     * 分转元，如 1990 为 "19.90"
     */
    fun changeF2Y(amount: Int): String {
        return BigDecimal.valueOf(amount.toLong()).divide(BigDecimal(100)).setScale(2).toString()
    }
}
