package cn.seldatra.android.opensdk.lib.utils

import java.util.Locale

object StringUtils {

    fun isEmpty(str: CharSequence?): Boolean {
        return str == null || str.isEmpty()
    }

    /**
     * 秒数格式化为 mm:ss，如 125 为 "02:05"
     */
    fun formatss2mmColomss(seconds: Int): String {
        return String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60)
    }
}
