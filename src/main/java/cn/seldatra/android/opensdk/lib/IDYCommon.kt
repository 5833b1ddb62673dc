/*
 * Runs the SDK's login flows and keeps the shared authorization state in IDYConfig and one
 * preference key. A full login chains three background tasks on the AsyncTask thread pool:
 * loginSeldatra resets authorization and asks for a ticket, genIDYAccessToken trades the ticket
 * for a token, and doGetUserInfo loads the user into IDYConfig.userInfoBean. Logout resets
 * authorization and takes the guest path instead, which gets a guest token and then the same user
 * info. Each success path stores its token through setIDYToken before it requests user info. Each
 * failure reports to the callback and, in most paths, sends the login-failure broadcast.
 */
package cn.seldatra.android.opensdk.lib

import android.app.Application
import android.content.Context
import android.net.wifi.WifiInfo
import android.net.wifi.WifiManager
import android.os.AsyncTask
import android.telephony.TelephonyManager
import android.util.Log

import cn.seldatra.android.opensdk.lib.api.IDYTokenInterface
import cn.seldatra.android.opensdk.lib.api.OnTaskCallback
import cn.seldatra.android.opensdk.lib.broadcast.BroadCaseManager
import cn.seldatra.android.opensdk.lib.user.GetUserInfoTask
import cn.seldatra.android.opensdk.lib.user.IDYLoginSeldatraCallback
import cn.seldatra.android.opensdk.lib.user.SeldatraTicketBean
import cn.seldatra.android.opensdk.lib.user.PostGuestTokenTask
import cn.seldatra.android.opensdk.lib.user.PostSeldatraTicketTask
import cn.seldatra.android.opensdk.lib.user.PostTenantTokenTask
import cn.seldatra.android.opensdk.lib.user.UserInfoBean
import cn.seldatra.android.opensdk.lib.user.UserTokenBean
import cn.seldatra.android.opensdk.lib.utils.AppSettingPreferenceUtil
import cn.seldatra.android.opensdk.lib.utils.StringUtils

import com.google.gson.Gson

import io.jsonwebtoken.Jwts
import io.jsonwebtoken.SignatureAlgorithm

import java.util.Locale

/**
 * Singleton, so these fields act as process-wide state set by callers; updateUserInfoCallback is
 * the callback that logout hands to the guest-token flow.
 */
object IDYCommon {

    /**
     * 初始化资源
     */
    var application: Application? = null

    /**
     * callback
     * 保存第一次登录前设置
     */
    var updateUserInfoCallback: IDYLoginSeldatraCallback? = null

    /**
     * IDY账号callback
     */
    var idyTokenInterface: IDYTokenInterface? = null

    /**
     * 构建设备的唯一ID：IMEI与wifi mac地址拼接，获取失败的部分为null
     */
    fun buildUuid(context: Context): String {

        // The result is always "imei_mac", and a part that could not be read prints as "null". For
        // example, an IMEI failure plus MAC "AA:BB:CC:DD:EE:FF" gives "null_aabbccddeeff".
        var deviceId: String? = null
        var wifimac: String? = null
        var imeiCode: String? = null

        // Any exception, such as a SecurityException without phone permission, is swallowed and
        // leaves imeiCode null.
        try {
            //获取设备唯一ID
            imeiCode = (context.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager).deviceId
        } catch (e: Exception) {
        }

        try {
            val wifiManager = context.getSystemService(Context.WIFI_SERVICE) as WifiManager
            val wifiInfo: WifiInfo? = wifiManager.connectionInfo
            if (null != wifiInfo && !StringUtils.isEmpty(wifiInfo.macAddress)) {
                // Colons are removed and Locale.US lowercasing keeps the hex digits the same
                // whatever the device locale is.
                wifimac = wifiInfo.macAddress.replace(":".toRegex(), "").lowercase(Locale.US)
            } else {
                wifimac = null
            }
        } catch (e: Exception) {
            wifimac = null
        }

        deviceId = "${imeiCode}_$wifimac"

        return deviceId
    }

    /**
     * 获取游客token, 再请求用户信息
     */
    internal fun doGetGuestToken(callback: IDYLoginSeldatraCallback?) {

        PostGuestTokenTask(null,
            object : OnTaskCallback {

                override fun onSuccess(successRet: Any?) {

                    val gson: Gson = Gson()
                    val bean: UserTokenBean = gson.fromJson(
                        successRet as String,
                        UserTokenBean::class.java
                    )
                    // With no token in the response, the current authorization is left unchanged,
                    // but user info is still requested below.
                    if (bean != null && bean.data != null && bean.data!!.token != null) {
                        setIDYToken(bean.data!!.token!!)
                    }

                    IDYCommon.doGetUserInfo(callback)
                }

                override fun onStart() {
                }

                // A guest token failure is reported to the callback and sends the failure broadcast.
                override fun onError(failureRet: Any?) {
                    callback?.onLoginFailure(failureRet)

                    BroadCaseManager.sendLoginFaildBroadCast()
                }

            }
        ).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR)
    }

    /**
     * 拿商户token, 请求用户信息
     */
    fun doGetUserInfo(callback: IDYLoginSeldatraCallback?) {
        // The success and failure handling matches the other flows, so every login path ends here
        // with one callback and one broadcast.
        GetUserInfoTask(null,
            object : OnTaskCallback {
                override fun onStart() {

                }

                // successRet must be a String or the cast throws; the parsed bean replaces any
                // previous user info globally.
                override fun onSuccess(successRet: Any?) {
                    //获取用户信息

                    IDYConfig.userInfoBean =
                        Gson().fromJson(
                            successRet as String,
                            UserInfoBean::class.java
                        )

                    //呼叫登录成功方法
                    callback?.onLoginSuccess()

                    //发送登录成功广播
                    BroadCaseManager.sendLoginSuccessBroadCast()

                }

                override fun onError(failureRet: Any?) {
                    //登录app失败
                    callback?.onLoginFailure(failureRet)

                    //发送登录失败广播
                    BroadCaseManager.sendLoginFaildBroadCast()

                }

            }).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR)

    }

    /**
     * 登陆后服务器Token的Authrorization
     */
    fun genIDYAccessToken(ticket: String?, callback: IDYLoginSeldatraCallback?) {

        // A null or empty ticket fails at once on the caller's thread; only the callback and a
        // debug log are used, and no failure broadcast is sent on this branch.
        if (ticket == null || ticket.isEmpty()) {
            callback?.onLoginFailure("ticket为空，登录失败")
            if (IDYConfig.debugMode) {
                Log.e("daddy_log", "ticket为空，登录失败")
            }
        } else {
            PostTenantTokenTask(
                ticket,
                null,
                object : OnTaskCallback {
                    //登陆后获取服务器Token
                    override fun onStart() {
                    }

                    override fun onSuccess(successRet: Any?) {
                        val userTokenBean = Gson().fromJson(
                            successRet as String,
                            UserTokenBean::class.java
                        )
                        // The safe-call chain skips storing when any level is null; doGetUserInfo
                        // still runs afterwards.
                        userTokenBean?.data?.token?.also {
                            setIDYToken(it)
                        }

                        IDYCommon.doGetUserInfo(callback)

                    }

                    override fun onError(failureRet: Any?) {
                        //登录app失败
                        callback?.onLoginFailure(failureRet)

                        //发送登录失败广播
                        BroadCaseManager.sendLoginFaildBroadCast()

                    }
                })
                .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR)
        }
    }

    /**
     * 呼叫服务器，开始登陆
     * uniqueId 登陆UniqueId
     * mobileNumber 手机号
     */
    fun loginSeldatra(
        uniqueId: String,
        mobileNumber: String?,
        callback: IDYLoginSeldatraCallback?
    ) {
        // Resetting first drops any earlier user token, so the ticket request starts with the
        // device authorization. The timestamp sent is in seconds, for example 1700000000123 ms
        // becomes "1700000000", and a null mobile number is sent as "".
        resetAuthorization()
        //第一步，获取ticket
        PostSeldatraTicketTask(
            IDYConfig.SELDATRA_APP_ID,
            uniqueId,
            mobileNumber ?: "",
            (System.currentTimeMillis() / 1000).toString(),
            null,
            object : OnTaskCallback {
                override fun onStart() {
                    // beforeLogin is fired from the task's onStart, so it precedes any success or
                    // failure call.
                    callback?.beforeLogin()
                }

                override fun onSuccess(successRet: Any?) {
                    //第二步，请求Access
                    val seldatraTicketBean: SeldatraTicketBean? = Gson().fromJson<SeldatraTicketBean>(
                        successRet as String,
                        SeldatraTicketBean::class.java
                    )
                    // If data exists but its ticket is null, genIDYAccessToken handles that as the
                    // empty-ticket failure.
                    if (null != seldatraTicketBean && null != seldatraTicketBean.data) {
                        genIDYAccessToken(seldatraTicketBean.data!!.ticket, callback)
                    } else {
                        //登录app失败
                        callback?.onLoginFailure(successRet)
                        //发送登录失败广播
                        BroadCaseManager.sendLoginFaildBroadCast()
                    }
                }

                override fun onError(failureRet: Any?) {
                    //登录app失败
                    callback?.onLoginFailure(failureRet)
                    //发送登录失败广播
                    BroadCaseManager.sendLoginFaildBroadCast()
                }

            }
        ).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR)

    }

    /**
     * 退出
     */
    fun logout() {
        //删除Authoriaztion
        resetAuthorization()
        //重新登录 guest_token
        doGetGuestToken(updateUserInfoCallback)
    }

    /**
     * 清除用户授权，重新生成设备授权并作为当前授权
     */
    fun resetAuthorization() {
        // The cleared value is also persisted, so a restart will not restore the old user
        // authorization.
        IDYConfig.AUTHORIZATION_USER = ""
        AppSettingPreferenceUtil.setValue(
            "authorization_user",
            IDYConfig.AUTHORIZATION_USER
        )
        // The device authorization is a compact JWT with only the "seldatra" issuer claim, signed
        // HS256 with the app key's bytes. It is rebuilt on every reset.
        IDYConfig.AUTHORIZATION_DEVICE = Jwts.builder()
            .setIssuer("seldatra")
            .signWith(SignatureAlgorithm.HS256, IDYConfig.SELDATRA_APP_KEY.toByteArray())
            .compact()
        // The device token becomes the active authorization until setIDYToken replaces it.
        IDYConfig.AUTHORIZATION = IDYConfig.AUTHORIZATION_DEVICE
    }

    /**
     * 保存IdaddyToken
     */
    fun setIDYToken(token: String) {
        // Adds the "JwtUser " prefix, so token "abc" becomes "JwtUser abc". That value becomes the
        // active authorization and is persisted under the same key that resetAuthorization clears.
        IDYConfig.AUTHORIZATION_USER = "JwtUser $token"
        IDYConfig.AUTHORIZATION = IDYConfig.AUTHORIZATION_USER
        AppSettingPreferenceUtil.setValue(
            "authorization_user",
            IDYConfig.AUTHORIZATION_USER
        )
    }


}
