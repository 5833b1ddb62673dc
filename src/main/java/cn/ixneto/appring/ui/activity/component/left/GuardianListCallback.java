/*
 * Handles the parsed GetFamilyNumList reply: it always dismisses the loading dialog first. It then
 * shows a long toast with the business error's message, or, when there is no error, replaces the
 * adapter's rows with the parsed guardian list.
 */
package cn.ixneto.appring.ui.activity.component.left;

import cn.ixneto.appring.common.log.Logger;
import cn.ixneto.appring.component.network.BusinessError;
import cn.ixneto.appring.component.network.TypedJsonHandler;
import cn.ixneto.appring.data.bean.CustomGuardianBean;
import cn.ixneto.appring.utils.ToastUtils2;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

class GuardianListCallback extends TypedJsonHandler<CustomGuardianBean> {

    final GuardianActivity activity;

    GuardianListCallback(GuardianActivity activity, Class<CustomGuardianBean> clazz) {
        super(clazz);
        this.activity = activity;
    }

    @Override
    protected void onTypedResult(BusinessError error, JSONObject response, JSONArray array, CustomGuardianBean dummy, List<CustomGuardianBean> list) {
        activity.dismissProgress();
        Logger.debug(GuardianActivity.TAG, "array:" + array);
        if(error!=null){
            ToastUtils2.showLongToast(error.getMessage());
        }else {
            activity.guardianAdapter.setItems(list);
        }
    }
}
