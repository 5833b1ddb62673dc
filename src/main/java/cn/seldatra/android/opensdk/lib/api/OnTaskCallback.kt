package cn.seldatra.android.opensdk.lib.api

/**
 * Receives a task's start, its response body on success, or the failure text.
 */
interface OnTaskCallback {
    fun onStart()
    fun onSuccess(successRet: Any?)
    fun onError(failureRet: Any?)
}
