package cn.ixneto.appring.ui.activity.component.appstore;

import cn.ixneto.appring.component.network.BaseJsonHandler;
import cn.ixneto.appring.component.network.BusinessError;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Unlike the list callbacks, a business error shows no toast here. The Data field is then not
 * read.
 */
class AppStoreDetailCountCallback extends BaseJsonHandler {
    final AppStoreDetailActivity activity;
    final int appId;

    AppStoreDetailCountCallback(AppStoreDetailActivity activity, int appId) {
        this.activity = activity;
        this.appId = appId;
    }

    @Override
    protected void onResult(BusinessError businessError, JSONObject result, JSONArray resultArray) {
        if (businessError != null) {
            activity.dismissProgress();
            return;
        }
        try {
            // Data is a numeric string, e.g. "2" gives status 2 for this appId.
            int status = Integer.valueOf(result.getString("Data"));
            activity.applyStatus(appId, status);
        } catch (JSONException e) {
        } finally {
            // Progress closes on every path, including a parse failure.
            activity.dismissProgress();
        }
    }
}
