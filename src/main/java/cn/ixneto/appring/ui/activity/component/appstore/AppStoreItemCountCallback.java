/*
 * Handles the reply to an operation on one list item. A numeric Data string is passed with that
 * item's bean to activity.updateAppStatus, and a business error shows its message. The progress
 * indicator is dismissed on every path.
 */
package cn.ixneto.appring.ui.activity.component.appstore;

import cn.ixneto.appring.component.network.BaseJsonHandler;
import cn.ixneto.appring.component.network.BusinessError;
import cn.ixneto.appring.data.bean.AppStoreBean;
import cn.ixneto.appring.utils.ToastUtils2;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class AppStoreItemCountCallback extends BaseJsonHandler {
    final AppStoreListActivity activity;
    final AppStoreBean bean;

    AppStoreItemCountCallback(AppStoreListActivity activity, AppStoreBean bean) {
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
            // E.g. Data "1" calls updateAppStatus(bean, 1); the bean is the one captured at
            // construction, not one read from the reply.
            int data = Integer.valueOf(result.getString("Data"));
            activity.updateAppStatus(bean, data);
        } catch (JSONException e) {
            // Unlike the download screen's count callback, a JSON failure here is shown as a toast
            // with the exception message.
            ToastUtils2.showShortToast(e.getMessage());
        } finally {
            activity.dismissProgress();
        }
    }
}
