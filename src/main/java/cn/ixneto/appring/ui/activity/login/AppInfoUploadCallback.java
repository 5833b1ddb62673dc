/*
 * Handles the server's reply to an app-info upload for LoginActivity by logging the response JSON
 * and closing the progress dialog. The business error and array arguments are not examined.
 */
package cn.ixneto.appring.ui.activity.login;

import cn.ixneto.appring.common.log.Logger;
import cn.ixneto.appring.component.network.BaseJsonHandler;
import cn.ixneto.appring.component.network.BusinessError;

import org.json.JSONArray;
import org.json.JSONObject;

/**
* Callback to handle the response of upload appinfo.
*/
class AppInfoUploadCallback extends BaseJsonHandler {

    final LoginActivity activity;

    /*package*/ AppInfoUploadCallback(LoginActivity activity) {
        this.activity = activity;
    }

    @Override
    protected void onResult(BusinessError error, JSONObject response, JSONArray array) {
        Logger.logMessage("upload appinfo response:" + response.toString());

        // The dialog is closed whatever the outcome, because no branch here depends on the result.
        activity.dismissProgress();
    }
}
