package cn.seldatra.android.opensdk.lib.user

/**
 * 爱哒登录回调接口
 */
interface IDYLoginSeldatraCallback {
    /*
     * 登录前方法
     */
    fun beforeLogin()

    /*
     * 登录成功方法
     */
    fun onLoginSuccess()

    /*
     * 登录失败方法
     * @param failureRet: 失败结果
     */
    fun onLoginFailure(failureRet: Any?)
}
