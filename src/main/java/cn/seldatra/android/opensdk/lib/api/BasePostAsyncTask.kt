/*
 * Sends the request as a POST to the base URL plus method, with the same headers as the GET task,
 * and params as a JSON body.
 */
package cn.seldatra.android.opensdk.lib.api

import android.os.Build
import cn.seldatra.android.opensdk.lib.IDYConfig
import okhttp3.MediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody
import okhttp3.Response
import org.json.JSONObject

abstract class BasePostAsyncTask : BaseAsyncTask() {

    override fun requestExe(): Response {
        val client: OkHttpClient = OkHttpClient()
        val JSON: MediaType? = MediaType.parse("application/json; charset=utf-8")
        // The sorted map becomes one JSON object, so addParams("a", "1") gives the body {"a":"1"}.
        val body = RequestBody.create(JSON, JSONObject(params).toString())
        return client.newCall(Request.Builder()
                .header("Seldatra-Caller", IDYConfig.PRD_CALLER)
                .header("Seldatra-Prd-Ver", IDYConfig.PRD_VERSION)
                .header("Seldatra-Device-Id", IDYConfig.DEVICE_ID)
                .header("Seldatra-Model", Build.MODEL)
                .header("Authorization", IDYConfig.AUTHORIZATION)
                .header("Seldatra-App-Id", IDYConfig.SELDATRA_APP_ID)
                .url(IDYConfig.BASE_URL + method)
                .post(body)
                .build()).execute()
    }
}
