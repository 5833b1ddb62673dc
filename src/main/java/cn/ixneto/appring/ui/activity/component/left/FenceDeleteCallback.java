/*
 * Handles the server reply to a fence deletion. The FenceListActivity progress indicator is hidden
 * first in every case. A business error is then shown as a long toast; otherwise the row at the
 * stored position is removed from the fence adapter.
 */
package cn.ixneto.appring.ui.activity.component.left;

import cn.ixneto.appring.component.network.BaseJsonHandler;
import cn.ixneto.appring.component.network.BusinessError;
import cn.ixneto.appring.utils.ToastUtils2;

import org.json.JSONArray;
import org.json.JSONObject;

class FenceDeleteCallback extends BaseJsonHandler {
    final FenceListActivity activity;
    /**
     * Adapter index of the fence, fixed when the callback is built and used only on success.
     */
    final int position;

    FenceDeleteCallback(FenceListActivity activity, int position) {
        this.activity = activity;
        this.position = position;
    }

    @Override
    protected void onResult(BusinessError businessError, JSONObject jsonResponse, JSONArray jsonArrayResponse) {
        activity.dismissProgress();
        if (businessError != null) {
            ToastUtils2.showLongToast(businessError.getMessage());
        } else {
            activity.fenceAdapter.removeItem(position);
        }
    }
}
