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
    final int opType;

    AppStoreDetailCountCallback(AppStoreDetailActivity activity, int opType) {
        this.activity = activity;
        this.opType = opType;
    }

    @Override
    protected void onResult(BusinessError businessError, JSONObject result, JSONArray resultArray) {
        if (businessError != null) {
            activity.dismissProgress();
            return;
        }
        try {
            // Data is a numeric string, e.g. "2" gives status 2 for this opType.
            int status = Integer.valueOf(result.getString("Data"));
            activity.applyStatus(opType, status);
        } catch (JSONException e) {
        } finally {
            // Progress closes on every path, including a parse failure.
            activity.dismissProgress();
        }
    }
}
