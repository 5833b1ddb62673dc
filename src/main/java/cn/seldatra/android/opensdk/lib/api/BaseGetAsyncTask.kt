/*
 * Sends the request as a GET to the base URL plus method, with the SDK's caller, version, device,
 * model, authorization and app-id headers. params are not sent. If method was never set, the
 * exception is caught and becomes an error callback.
 */
package cn.seldatra.android.opensdk.lib.api

import android.os.Build
import cn.seldatra.android.opensdk.lib.IDYConfig
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response

abstract class BaseGetAsyncTask : BaseAsyncTask() {

    override fun requestExe(): Response {
        return OkHttpClient().newCall(Request.Builder()
                .header("Seldatra-Caller", IDYConfig.PRD_CALLER)
                .header("Seldatra-Prd-Ver", IDYConfig.PRD_VERSION)
                .header("Seldatra-Device-Id", IDYConfig.DEVICE_ID)
                .header("Seldatra-Model", Build.MODEL)
                .header("Authorization", IDYConfig.AUTHORIZATION)
                .header("Seldatra-App-Id", IDYConfig.SELDATRA_APP_ID)
                .url(IDYConfig.BASE_URL + method)
                .get()
                .build()).execute()
    }
}
