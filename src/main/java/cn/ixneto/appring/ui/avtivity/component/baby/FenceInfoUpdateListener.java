/*
 * Handles the reply to a fence-info update sent from SchoolInfoActivity. It logs the raw JSON,
 * then shows the server error as a short toast on failure. On success it shows a confirmation
 * toast and asks the activity to request the province list again.
 */
package cn.ixneto.appring.ui.avtivity.component.baby;

import cn.ixneto.appring.R;
import cn.ixneto.appring.common.log.Logger;
import cn.ixneto.appring.component.network.BaseResponseListener;
import cn.ixneto.appring.component.network.BusinessError;
import cn.ixneto.appring.utils.ToastUtils;

import org.json.JSONArray;
import org.json.JSONObject;

class FenceInfoUpdateListener extends BaseResponseListener {
    final SchoolInfoActivity activity;

    FenceInfoUpdateListener(SchoolInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    protected void onBusinessResult(BusinessError error, JSONObject jsonObject, JSONArray jsonArray) {
        Logger.log(SchoolInfoActivity.TAG, "response:" + jsonObject);
        if (error != null) {
            ToastUtils.showShortToast(error.getMessage());
        } else {
            ToastUtils.showShortToastRes(R.string.fence_info_updated_succeed);
            // The reload runs only on success, so after an error the activity keeps its current
            // data.
            activity.requestProvinceList();
        }
    }
}
