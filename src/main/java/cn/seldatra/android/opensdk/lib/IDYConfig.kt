/*
 * Keeps process-wide mutable settings in one Kotlin object: service endpoints, app credentials,
 * authorization tokens, device and user identity, and flags. Any caller may reassign these fields,
 * and nothing here synchronizes access.
 */
package cn.seldatra.android.opensdk.lib

import cn.seldatra.android.opensdk.lib.user.UserInfoBean

object IDYConfig {
    var useSeldatraPay: Boolean  = false
    const val ARG_PARAM1 = "param1"
    const val ARG_PARAM2 = "param2"
    const val ORDER_CANCLED = "order_cancled"
    const val ORDER_FAILED = "order_failed"
    var BASE_URL = "https://open.service.example/inside/api/v1/inner";
    var BASE_WEB_URL = "https://open.service.example";
    /**
     * These stay empty until assigned at runtime, and this object never checks that they are set.
     */
    var SELDATRA_APP_ID = "";
    var SELDATRA_APP_KEY = "";
    var debugMode = false

    var TRACE_URL = "https://tr.service.example/trace/addWX/";

    var PRD_VERSION = "1.5.3";
    var PRD_CALLER  = "3012";

    var AUTHORIZATION = "";
    var DEVICE_ID = "";

    var BASE_OUT_URL = "https://open.service.example/inside/api/v1/outer";

    // Built from BASE_WEB_URL's value at initialization; later changes to BASE_WEB_URL do not update it
    var SELDATRA_SDK_MAIN_PAGE = "${BASE_WEB_URL}/h5/inside/home.html?"
    var AUTHORIZATION_DEVICE = "";
    var AUTHORIZATION_USER = "";

    /**
     * Created when the object first initializes; assign a new instance to replace the current
     * user.
     */
    var userInfoBean = UserInfoBean()
    var uniqueId = ""
}
