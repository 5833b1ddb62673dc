/*
 * Applies the advertisement reply for the store list screen. A business error becomes a toast; a
 * non-null list replaces the activity's adList and is handed to the banner view; a null list hides
 * the banner. The progress indicator is dismissed in each case.
 */
package cn.ixneto.appring.ui.activity.component.appstore;

import android.view.View;

import cn.ixneto.appring.component.network.BusinessError;
import cn.ixneto.appring.component.network.TypedJsonHandler;
import cn.ixneto.appring.data.bean.AppStoreAdBean;
import cn.ixneto.appring.utils.ToastUtils2;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

class AppStoreAdCallback2 extends TypedJsonHandler<AppStoreAdBean> {
    final AppStoreListActivity activity;

    AppStoreAdCallback2(AppStoreListActivity activity, Class beanClass) {
        super(beanClass);
        this.activity = activity;
    }

    @Override
    protected void onTypedResult(BusinessError businessError, JSONObject result, JSONArray resultArray, AppStoreAdBean bean, List<AppStoreAdBean> beanList) {
        if (businessError != null) {
            ToastUtils2.showShortToast(businessError.getMessage());
        } else {
            if (beanList != null) {
                // The old list is emptied before the field is repointed at beanList, so the
                // previous list object is left empty.
                activity.adList.clear();
                activity.adList = beanList;
                activity.bannerView.setData(activity.adList);
            } else {
                activity.bannerView.setVisibility(View.GONE);
            }
        }
        activity.dismissProgress();
    }
}
