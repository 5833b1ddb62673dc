package cn.ixneto.appring.ui.activity.component.baby;

import cn.ixneto.appring.R;
import cn.ixneto.appring.common.log.Logger;
import cn.ixneto.appring.component.network.BaseJsonHandler;
import cn.ixneto.appring.component.network.BusinessError;
import cn.ixneto.appring.utils.ToastUtils2;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Handles the reply to a fence info update.
 */
class FenceInfoUpdateListener extends BaseJsonHandler {

    final SchoolInfoActivity activity;

    FenceInfoUpdateListener(SchoolInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    protected void onResult(BusinessError error, JSONObject oResponse, JSONArray aResponse) {
        Logger.log(SchoolInfoActivity.TAG, "response:" + oResponse);
        // An error shows the server message. Only success reloads the provinces, whose callback reloads the school fence. Loading is not
        // hidden here.
        if (error != null) {
            ToastUtils2.showShortToast(error.getMessage());
        } else {
            ToastUtils2.showShortToastRes(R.string.fence_info_updated_succeed);
            activity.requestProvinceList();
        }
    }
}
