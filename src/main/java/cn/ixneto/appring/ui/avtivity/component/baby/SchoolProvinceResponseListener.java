/*
 * Handles the province-list reply for SchoolInfoActivity. The loading dialog is closed and a
 * default-fence request is started before the result is checked, so both happen on success and on
 * a business error. An error shows the server message as a long toast; otherwise the list is
 * stored and the list view is made visible.
 */
package cn.ixneto.appring.ui.avtivity.component.baby;

import android.view.View;

import cn.ixneto.appring.common.log.Logger;
import cn.ixneto.appring.component.network.BusinessError;
import cn.ixneto.appring.component.network.TypedResponseListener;
import cn.ixneto.appring.data.bean.ProvinceBean;
import cn.ixneto.appring.utils.ToastUtils;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

class SchoolProvinceResponseListener extends TypedResponseListener<ProvinceBean> {
    final SchoolInfoActivity activity;


    SchoolProvinceResponseListener(SchoolInfoActivity activity, Class<ProvinceBean> responseClass) {
        super(responseClass);
        this.activity = activity;
    }

    @Override
    protected void onResponse(BusinessError error, JSONObject jsonObject, JSONArray jsonArray, ProvinceBean responseBean, List<ProvinceBean> responseList) {
        activity.dismissLoadingDialog();
        activity.requestDefaultFence();
        if (error != null) {
            ToastUtils.showLongToast(error.getMessage());
        } else {
            Logger.log(SchoolInfoActivity.TAG, "array:" + jsonArray);
            if (responseList == null) {
                Logger.log(SchoolInfoActivity.TAG, "beanList is null");
            } else {
                Logger.log(SchoolInfoActivity.TAG, "beanList.size()=" + responseList.size());
            }
            // Assigned even when null, a case that is only logged above; the list view is shown
            // either way.
            activity.provinceList = responseList;
            activity.listView.setVisibility(View.VISIBLE);
        }
    }
}
