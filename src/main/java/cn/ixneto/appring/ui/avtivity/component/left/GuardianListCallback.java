/*
 * Receives the guardian list reply after the superclass has parsed it into CustomGuardianBean
 * objects, then hands the list to the activity's adapter.
 */
package cn.ixneto.appring.ui.avtivity.component.left;

import cn.ixneto.appring.common.log.Logger;
import cn.ixneto.appring.component.network.BusinessError;
import cn.ixneto.appring.component.network.TypedResponseListener;
import cn.ixneto.appring.data.bean.CustomGuardianBean;
import cn.ixneto.appring.utils.ToastUtils;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

class GuardianListCallback extends TypedResponseListener<CustomGuardianBean> {

    final GuardianActivity activity;

    /**
     * The class token goes to TypedResponseListener, which uses it to build the typed object and
     * typed list passed to onParsed.
     */
    GuardianListCallback(GuardianActivity activity, Class<CustomGuardianBean> responseClass) {
        super(responseClass);
        this.activity = activity;
    }

    @Override
    protected void onParsed(BusinessError err, JSONObject result, JSONArray parsedResultAry, CustomGuardianBean typedResult, List<CustomGuardianBean> typedResultAry) {
        // The dialog is closed first, so it goes away whether the reply is an error or a list.
        activity.dismissLoadingDialog();

        Logger.debug(GuardianActivity.TAG, "array:" + parsedResultAry);
        if (err != null) {
            ToastUtils.showLongToast(err.getMessage());
        } else {
            // The adapter gets new data only on success; after an error it keeps its previous
            // rows.
            activity.guardianAdapter.setData(typedResultAry);
        }
    }
}
