/*
 * Runs one HTTP call off the main thread and routes the result to subclass callbacks on the main
 * thread. Callers set method() and fill params with addParams() before execute(). onPreExecute
 * fires onStart, doInBackground runs the overridable requestExe and records the status in
 * responseCode, and onPostExecute uses that code to pick onError or onSuccess.
 */
package cn.seldatra.android.opensdk.lib.api

import android.app.Activity
import android.os.AsyncTask
import android.os.Build
import android.util.Log
import cn.seldatra.android.opensdk.lib.IDYCommon
import cn.seldatra.android.opensdk.lib.IDYConfig
import com.google.gson.Gson
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import java.lang.ref.WeakReference
import java.util.TreeMap

const val Seldatra_Log = "daddy_log"

abstract class BaseAsyncTask : AsyncTask<Void, Void, String?>() {

    abstract var weakActivity: WeakReference<Activity>?
    lateinit var method: String
    private var responseCode = 0
    /**
     * Sorted by key, and a later put with the same key replaces the earlier value.
     */
    val params: TreeMap<Any, Any> = TreeMap()

    abstract fun onStart()
    abstract fun onSuccess(successRet: String)
    abstract fun onError(failureRet: String?)


    fun addParams(key: String, value: String): BaseAsyncTask {
        params.put(key, value)
        return this
    }

    fun method(method: String): BaseAsyncTask {
        this.method = method
        return this
    }

    public fun addParams(map: Map<*, *>): BaseAsyncTask {
        for ((key, value) in map) {
            // A null key or value throws here, before any request starts.
            params.put(key!!, value!!)
        }
        return this
    }

    override fun onPreExecute() {
        super.onPreExecute()
        onStart()
    }

    override fun doInBackground(vararg params: Void?): String? {
        val response: Response
        try {
            response = requestExe()
        } catch (e: Exception) {
            e.printStackTrace()
            // Any request failure gives code -1 and a non-blank message, which onPostExecute
            // passes to onError through the else branch.
            responseCode = -1
            return "response Exception " + e.message
        }
        responseCode = response.code()
        // A missing body returns null, which is reported as blank even on a 200.
        return response.body()?.string()
    }

    open fun requestExe(): Response {
        return OkHttpClient().newCall(Request.Builder()
                .url(IDYConfig.BASE_URL)
                .get()
                .build()).execute()
    }

    override fun onPostExecute(response: String?) {
        super.onPostExecute(response)
        val activity = weakActivity?.get()
        activity?.apply {
            // If the activity is finishing or destroyed, no callback runs; a null or cleared
            // reference does not stop delivery.
            if (isFinishing || (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1
                            && isDestroyed)) return
        }
        if (response.isNullOrBlank()) {
            onError("response.isNullOrBlank")
            if (IDYConfig.debugMode) Log.e(Seldatra_Log, "response.isNullOrBlank")
            return
        }
        when (responseCode) {
            401 -> {
                // The session is cleared and the registered token interface is asked for a new
                // token, and the body still goes to onError.
                IDYCommon.logout()
                val idyTokenInterface: IDYTokenInterface? = IDYCommon.idyTokenInterface
                idyTokenInterface?.apply {
                    idyNeedAccessToken()
                }
                onError(response.toString())
                if (IDYConfig.debugMode) Log.e(Seldatra_Log, response.toString())
                return
            }
            200 -> {

            }
            else -> {
                onError(response.toString())
                if (IDYConfig.debugMode) Log.e(Seldatra_Log, response.toString())
                return
            }
        }
        val gson = Gson()
        // Only a 200 reaches this point, and any new_user_token.token is stored before onSuccess
        // runs.
        val bean = gson.fromJson(response, IDYBaseBean::class.java)
        bean?.apply {
            new_user_token?.apply {
                token?.apply {
                    IDYCommon.setIDYToken(this)
                }
            }
        }
        onSuccess(response)
    }
}
