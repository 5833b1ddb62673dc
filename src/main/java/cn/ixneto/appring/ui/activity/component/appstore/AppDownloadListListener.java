/*
 * Handles the download screen's app-list response. TypedJsonHandler parses the reply into
 * AppStoreBean objects and calls onTypedResult. That method either toasts a business error, stores
 * a non-empty list in the activity's appList and adapter, or swaps the list view for the empty
 * view.
 */
package cn.ixneto.appring.ui.activity.component.appstore;

import android.view.View;

import cn.ixneto.appring.component.network.BusinessError;
import cn.ixneto.appring.component.network.TypedJsonHandler;
import cn.ixneto.appring.data.bean.AppStoreBean;
import cn.ixneto.appring.utils.ToastUtils2;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

class AppDownloadListListener extends  TypedJsonHandler<AppStoreBean> {
    final  AppDownloadActivity activity;

    AppDownloadListListener(final AppDownloadActivity activity, final Class<AppStoreBean> appStoreBeanClass) {
        super(appStoreBeanClass);
        this.activity = activity;
    }

    @Override
    protected void onTypedResult(BusinessError error, JSONObject originJson, JSONArray jsonArray, AppStoreBean bean, List<AppStoreBean> dataList) {
        if(error != null) {
            ToastUtils2.showShortToast(error.getMessage());
        } else {
            if(dataList != null && dataList.size() > 0) {
                activity.appList = dataList;
                activity.adapter.setItems(activity.buildDisplayList(activity.appList));
            } else {
                activity.recyclerView.setVisibility(View.GONE);
                activity.emptyView.setVisibility(View.VISIBLE);
            }
        }
        // This runs on every outcome, so the progress dialog also closes after a business error or
        // an empty result.
        activity.dismissProgress();
    }
}
