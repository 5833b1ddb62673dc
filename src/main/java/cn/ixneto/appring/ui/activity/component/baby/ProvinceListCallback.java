/*
 * Receives the parsed province list for SchoolInfoActivity, writes it into the activity's
 * provinces field and reveals its list view. TypedJsonHandler, built with the bean class, hands
 * over either a business error or the typed result.
 */
package cn.ixneto.appring.ui.activity.component.baby;

import android.view.View;

import cn.ixneto.appring.common.log.Logger;
import cn.ixneto.appring.component.network.BusinessError;
import cn.ixneto.appring.component.network.TypedJsonHandler;
import cn.ixneto.appring.data.bean.ProvinceBean;
import cn.ixneto.appring.utils.ToastUtils2;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 服务器返回省份列表响应处理
 */
class ProvinceListCallback extends TypedJsonHandler<ProvinceBean> {
    
    final SchoolInfoActivity activity;
    
    ProvinceListCallback(SchoolInfoActivity act, Class clz) {
        super(clz);
        this.activity = act;
    }
    
    @Override
    protected void onTypedResult(BusinessError error, JSONObject response,
            JSONArray array, ProvinceBean bean, List<ProvinceBean> beanList) {
        activity.dismissProgress();
        // Runs before the error check, so the school info request follows the province reply
        // whether or not that reply carried an error.
        activity.requestSchoolInfo();
        if (error != null) {
            ToastUtils2.showLongToast(error.getMessage());
        } else {
            // 处理返回结果
            Logger.log(SchoolInfoActivity.TAG, "array:" + array);
            if (beanList == null) {
                Logger.log(SchoolInfoActivity.TAG, "beanList is null");
            } else {
                Logger.log(SchoolInfoActivity.TAG, "beanList.size()=" + beanList.size());
            }
            // May store null; the list view is still made visible in that case.
            activity.provinces = beanList;
            activity.listView.setVisibility(View.VISIBLE);
        }
    }
    
}
