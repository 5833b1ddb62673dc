/*
 * Handles the fence-list response. Progress is dismissed and a business error is toasted.
 * Otherwise the list is sorted by the activity, may get a default fence inserted, and is handed to
 * the adapter.
 */
package cn.ixneto.appring.ui.activity.component.left;

import cn.ixneto.appring.common.log.Logger;
import cn.ixneto.appring.component.network.BusinessError;
import cn.ixneto.appring.component.network.TypedJsonHandler;
import cn.ixneto.appring.data.bean.FenceInfoBean;
import cn.ixneto.appring.utils.ToastUtils2;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

class FenceListResponseListener extends TypedJsonHandler<FenceInfoBean> {
    final FenceListActivity activity;

    FenceListResponseListener(FenceListActivity activity, Class<FenceInfoBean> beanClazz) {
        super(beanClazz);
        this.activity = activity;
    }

    @Override
    protected void onTypedResult(BusinessError error, JSONObject response, JSONArray responseArray, FenceInfoBean responseBean, List<FenceInfoBean> responseBeanList) {
        activity.dismissProgress();
        if (error != null) {
            ToastUtils2.showLongToast(error.getMessage());
        } else {
            // Only the first entry is logged, and the size guard keeps an empty list from
            // throwing.
            if (responseBeanList.size() > 0) {
                Logger.d(FenceListActivity.TAG, "beanLisit.get(0)-->" + responseBeanList.get(0).toString());
            }
            // Sorting comes before the insertion, so the default entry's slot is counted in sorted
            // order.
            activity.sortFences(responseBeanList);
            // The default entry is added only when more than two fences arrive. For example, four
            // sorted fences become five rows with the default third; with two or fewer, none is
            // added.
            if (responseBeanList.size() > 2) {
                responseBeanList.add(2, activity.createDefaultFenceInfo());
            }
            activity.fenceAdapter.setItems(responseBeanList);
        }
    }
}
