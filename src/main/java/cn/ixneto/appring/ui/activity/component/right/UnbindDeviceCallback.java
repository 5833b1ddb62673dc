/*
 * Handles the server reply to unbinding a device. Progress is dismissed first. Errors are toasted,
 * and success clears the selected child's watch link and refreshes the list.
 */
package cn.ixneto.appring.ui.activity.component.right;

import cn.ixneto.appring.R;
import cn.ixneto.appring.app.DataManager;
import cn.ixneto.appring.component.network.BaseJsonHandler;
import cn.ixneto.appring.component.network.BusinessError;
import cn.ixneto.appring.utils.ToastUtils2;

import org.json.JSONArray;
import org.json.JSONObject;

class UnbindDeviceCallback extends BaseJsonHandler {

    final BabyListActivity activity;

    UnbindDeviceCallback(BabyListActivity activity) {
        this.activity = activity;
    }

    @Override
    protected void onResult(BusinessError businessError, JSONObject jsonObject, JSONArray jsonArray) {
        this.activity.dismissProgress();
        if (businessError != null) {
            ToastUtils2.showLongToast(businessError.getMessage());
            return;
        }
        ToastUtils2.showLongToastRes(R.string.unbind_device_succeed);
        // The child stays in the shared list with a null watch id rather than being removed.
        // selectedPosition must still point at it.
        DataManager.getInstance().getChildTrackInfos().get(this.activity.selectedPosition).setWatchId(null);
        this.activity.adapter.updateData(DataManager.getInstance().getChildTrackInfos());
    }
}
