/*
 * Handles the JSON result of a request made from FactoryInfoActivity. It shows the business
 * error's message if there is one, or a fixed success string otherwise, and in both cases
 * dismisses the activity's progress indicator.
 */
package cn.ixneto.appring.k2.ui.settings;

import cn.ixneto.appring.R;
import cn.ixneto.appring.component.network.BaseJsonHandler;
import cn.ixneto.appring.component.network.BusinessError;
import cn.ixneto.appring.utils.ToastUtils2;

import org.json.JSONArray;
import org.json.JSONObject;

class WifiRequestErrorListener extends BaseJsonHandler {
    final FactoryInfoActivity activity;

    WifiRequestErrorListener(FactoryInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    protected void onResult(BusinessError businessError, JSONObject response, JSONArray data) {
        if (businessError != null) {
            ToastUtils2.showShortToast(businessError.getMessage());
        } else {
            ToastUtils2.showToastRes(R.string.positon_send_success);
        }
        activity.dismissProgress();
    }
}
