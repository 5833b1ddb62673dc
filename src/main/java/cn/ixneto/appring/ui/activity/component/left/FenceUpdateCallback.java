/*
 * Handles the server reply to a fence update. The progress indicator is hidden first in every
 * case. A business error is shown as a short toast. On success, refreshList chooses between
 * reloading the activity's data and marking the given fence bean with status 3 in place, and a
 * success toast follows either branch.
 */
package cn.ixneto.appring.ui.activity.component.left;

import cn.ixneto.appring.R;
import cn.ixneto.appring.component.network.BaseJsonHandler;
import cn.ixneto.appring.component.network.BusinessError;
import cn.ixneto.appring.data.bean.FenceInfoBean;
import cn.ixneto.appring.utils.ToastUtils2;

import org.json.JSONArray;
import org.json.JSONObject;

class FenceUpdateCallback extends BaseJsonHandler {
    final FenceListActivity activity;
    /**
     * When true the whole list is reloaded and fence is not touched; when false fence must be
     * non-null, since it is updated directly.
     */
    final boolean refreshList;
    final FenceInfoBean fence;

    FenceUpdateCallback(FenceListActivity activity, boolean refreshList, FenceInfoBean fence) {
        this.activity = activity;
        this.refreshList = refreshList;
        this.fence = fence;
    }

    @Override
    protected void onResult(BusinessError businessError, JSONObject jsonResponse, JSONArray jsonArrayResponse) {
        activity.dismissProgress();
        if (businessError != null) {
            ToastUtils2.showShortToast(businessError.getMessage());
        } else {
            if (refreshList) {
                activity.refreshData();
            } else {
                // Only the in-memory bean changes here; no reload or further request follows.
                fence.setFenceStatus(3);
            }
            ToastUtils2.showShortToastRes(R.string.fence_info_updated_succeed);
        }
    }
}
