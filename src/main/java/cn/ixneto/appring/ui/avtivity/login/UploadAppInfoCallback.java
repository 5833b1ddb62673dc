/*
 * Handles the response to an app-info upload by logging the raw JSON, closing the loading dialog
 * and moving on to the main activity.
 */
package cn.ixneto.appring.ui.avtivity.login;

import android.content.Intent;

import cn.ixneto.appring.common.log.Logger;
import cn.ixneto.appring.component.network.BaseResponseListener;
import cn.ixneto.appring.component.network.BusinessError;
import cn.ixneto.appring.ui.avtivity.main.MainActivity;

import org.json.JSONArray;
import org.json.JSONObject;

class UploadAppInfoCallback extends BaseResponseListener {
    final LoginActivity activity;

    UploadAppInfoCallback(LoginActivity activity) {
        this.activity = activity;
    }

    @Override
    protected void onBusinessResult(BusinessError err, JSONObject json, JSONArray jdata) {
        // The err argument is not inspected, so a business error leads to the main activity just
        // as success does.
        Logger.log("upload appinfo response:" + json.toString());
        activity.dismissLoadingDialog();
        activity.startActivity(new Intent(activity, MainActivity.class));
        activity.finish();
    }
}
