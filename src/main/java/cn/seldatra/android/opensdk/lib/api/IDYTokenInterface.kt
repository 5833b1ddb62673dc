/*
 * Lets the host app supply a new access token after a 401 reply.
 */
package cn.seldatra.android.opensdk.lib.api

interface IDYTokenInterface {
    fun idyNeedAccessToken()
}
