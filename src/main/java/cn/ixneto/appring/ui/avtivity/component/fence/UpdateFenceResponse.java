/*
 * Reports the outcome of a fence update to the user. The loading dialog is closed first. Then a
 * server error appears as a long toast with its message, or success appears as a short toast with
 * a fixed string.
 */
package cn.ixneto.appring.ui.avtivity.component.fence;

import cn.ixneto.appring.R;
import cn.ixneto.appring.component.network.BusinessError;
import cn.ixneto.appring.component.network.TypedResponseListener;
import cn.ixneto.appring.utils.ResourceUtils;
import cn.ixneto.appring.utils.ToastUtils;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

class UpdateFenceResponse extends TypedResponseListener<AddOrAlterFenceActivity.UpdateFenceBean> {

    final AddOrAlterFenceActivity activity;

    UpdateFenceResponse(AddOrAlterFenceActivity activity, Class clazz) {
        super(clazz);
        this.activity = activity;
    }

    @Override
    protected void onParsed(BusinessError error, JSONObject businessObj, JSONArray jsonArray, AddOrAlterFenceActivity.UpdateFenceBean updateFenceBean, List<AddOrAlterFenceActivity.UpdateFenceBean> result) {
        activity.dismissLoadingDialog();
        if (error != null) {
            ToastUtils.showLongToast(error.getMessage());
        } else {
            // The parsed bean and the list are not read here. Only the absence of an error decides
            // that the update succeeded.
            ToastUtils.showShortToast(ResourceUtils.getString2(R.string.update_sccessed));
        }
    }

}
