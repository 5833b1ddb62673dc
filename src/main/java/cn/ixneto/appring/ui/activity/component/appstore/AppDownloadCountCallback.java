/*
 * Handles the JSON reply to a per-app request on the download screen. On success it parses the
 * Data field as an integer and passes it with the captured bean to activity.recordAppStatusChange;
 * in every path it dismisses the activity's progress indicator.
 */
package cn.ixneto.appring.ui.activity.component.appstore;

import cn.ixneto.appring.component.network.BaseJsonHandler;
import cn.ixneto.appring.component.network.BusinessError;
import cn.ixneto.appring.data.bean.AppStoreBean;
import cn.ixneto.appring.utils.ToastUtils2;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class AppDownloadCountCallback extends BaseJsonHandler {
    final AppDownloadActivity activity;
    final AppStoreBean bean;

    AppDownloadCountCallback(AppDownloadActivity activity, AppStoreBean bean) {
        this.activity = activity;
        this.bean = bean;
    }

    @Override
    protected void onResult(BusinessError businessError,
                            JSONObject result, JSONArray resultArray) {
        // A business error only shows a toast; the Data field is not read.
        if (businessError != null) {
            ToastUtils2.showShortToast(businessError.getMessage());
            activity.dismissProgress();
            return;
        }
        try {
            // Data arrives as a string holding a number, e.g. "3" becomes status 3 for this bean;
            // a missing Data key raises JSONException, which skips the update.
            int data = Integer.valueOf(result.getString("Data"));
            activity.recordAppStatusChange(bean, data);
        } catch (JSONException e) {
        } finally {
            // Runs after success and after a JSON failure alike, so the progress indicator is
            // dismissed once the reply is handled.
            activity.dismissProgress();
        }
    }
}
