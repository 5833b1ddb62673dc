/*
 * Handles the server reply to a fence update made from the fence list screen. It closes the
 * loading dialog and shows the business error message when there is one. On success it either
 * reloads the whole fence list or sets the given fence's status to 3, then shows a confirmation
 * toast.
 */
package cn.ixneto.appring.ui.avtivity.component.left;

import cn.ixneto.appring.R;
import cn.ixneto.appring.component.network.BaseResponseListener;
import cn.ixneto.appring.component.network.BusinessError;
import cn.ixneto.appring.data.bean.FenceInfoBean;
import cn.ixneto.appring.utils.ToastUtils;

import org.json.JSONArray;
import org.json.JSONObject;

class FenceUpdateCallback extends BaseResponseListener {
    final FenceListActivity fenceListActivity;
    final boolean refreshList;
    final FenceInfoBean fenceInfo;

    FenceUpdateCallback(FenceListActivity activity, boolean refreshList, FenceInfoBean fenceInfo) {
        this.fenceListActivity = activity;
        this.refreshList = refreshList;
        this.fenceInfo = fenceInfo;
    }

    @Override
    protected void onBusinessResult(BusinessError businessError, JSONObject data, JSONArray dataArray) {
        // This runs before either branch, so the dialog closes on both error and success.
        fenceListActivity.dismissLoadingDialog();

        if (businessError != null) {
            ToastUtils.showShortToast(businessError.getMessage());
        } else {
            //reload the whole list, or only mark the target fence as updated
            if (refreshList) {
                fenceListActivity.refreshFenceList();
            } else {
                // fenceInfo is read only here, when refreshList is false.
                fenceInfo.setFenceStatus(3);
            }
            ToastUtils.showShortToastRes(R.string.fence_info_updated_succeed);
        }
    }
}
