package cn.seldatra.android.opensdk.lib.utils

import java.security.MessageDigest

object MD5Util {

    /**
     * UTF-8字节的MD5，32位小写十六进制
     */
    fun getMD5String(str: String): String {
        val digest = MessageDigest.getInstance("MD5").digest(str.toByteArray(Charsets.UTF_8))
        val sb = StringBuilder()
        for (b in digest) {
            sb.append(String.format("%02x", b.toInt() and 0xff))
        }
        return sb.toString()
    }
}
