/*
 * Appends the apps from a successful list reply to the activity's appList and hands the whole list
 * to the adapter. A business error shows its message, and the progress indicator is dismissed in
 * every case.
 */
package cn.ixneto.appring.ui.activity.component.appstore;

import cn.ixneto.appring.component.network.BusinessError;
import cn.ixneto.appring.component.network.TypedJsonHandler;
import cn.ixneto.appring.data.bean.AppStoreBean;
import cn.ixneto.appring.utils.ToastUtils2;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

class AppStoreListCallback extends TypedJsonHandler<AppStoreBean> {
    final AppStoreListActivity activity;

    AppStoreListCallback(AppStoreListActivity activity, Class beanClass) {
        super(beanClass);
        this.activity = activity;
    }

    @Override
    protected void onTypedResult(BusinessError businessError,
                                 JSONObject result, JSONArray resultArray,
                                 AppStoreBean bean, List<AppStoreBean> beanList) {
        if (businessError != null) {
            ToastUtils2.showShortToast(businessError.getMessage());
        } else {
            if (beanList != null) {
                // addAll accumulates rather than replaces, so items already shown stay at the
                // front; a null beanList leaves both the list and the adapter untouched.
                activity.appList.addAll(beanList);
                activity.adapter.setItems(activity.appList);
            }
        }
        activity.dismissProgress();
    }
}
