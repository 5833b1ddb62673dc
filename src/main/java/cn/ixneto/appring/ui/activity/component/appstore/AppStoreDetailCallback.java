/*
 * Applies the detail reply for one app. On success the parsed bean is stored in
 * activity.detailBean and rendered with fillDetail; a missing bean shows a plain "error" toast,
 * and a business error shows its message. The progress indicator is dismissed whichever branch
 * ran.
 */
package cn.ixneto.appring.ui.activity.component.appstore;

import cn.ixneto.appring.component.network.BusinessError;
import cn.ixneto.appring.component.network.TypedJsonHandler;
import cn.ixneto.appring.data.bean.AppStoreDetailBean;
import cn.ixneto.appring.utils.ToastUtils2;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

class AppStoreDetailCallback extends TypedJsonHandler<AppStoreDetailBean> {
    final AppStoreDetailActivity activity;

    AppStoreDetailCallback(AppStoreDetailActivity activity, Class beanClass) {
        super(beanClass);
        this.activity = activity;
    }

    @Override
    protected void onTypedResult(BusinessError businessError, JSONObject result, JSONArray resultArray, AppStoreDetailBean bean, List<AppStoreDetailBean> beanList) {
        if (businessError != null) {
            ToastUtils2.showShortToast(businessError.getMessage());
        } else {
            if (bean != null) {
                activity.detailBean = bean;
                activity.fillDetail(bean);
            } else {
                // A null bean with no business error leaves the previous detailBean in place.
                ToastUtils2.showShortToast("error");
            }
        }
        activity.dismissProgress();
    }
}
