package cn.ixneto.appring.k2.ui.notificationCenter;

import cn.ixneto.appring.common.log.Logger;
import cn.ixneto.appring.component.network.BusinessError;
import cn.ixneto.appring.component.network.TypedResponseListener;
import cn.ixneto.appring.k2.entity.AdRecordBean;
import cn.ixneto.appring.utils.ToastUtils2;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Handles the ad record list reply for ADRecoderActivity.
 */
public final class AdRecordCallback extends TypedResponseListener<AdRecordBean> {

    final ADRecoderActivity recoderActivity;

    AdRecordCallback(ADRecoderActivity recoderActivity, Class<AdRecordBean> pojoClass) {
        super(pojoClass);
        this.recoderActivity=recoderActivity;
    }

    @Override
    protected void onParsed(BusinessError error, JSONObject response, JSONArray array, AdRecordBean responseBean, List<AdRecordBean> beanList) {
        Logger.log(recoderActivity.getTAG(), "array:" + array);
        // The progress dialog is dismissed before the error check, so it closes on success and on a
        // business error alike.
        recoderActivity.dismissProgress();


        if (error != null) {
            ToastUtils2.showShortToast(error.getMessage());
        } else {
            // A null list is only logged. An empty list is still passed to refreshUI.
            if (beanList == null) {
                Logger.log(recoderActivity.getTAG(), "beanList is null");
            } else {
                Logger.log(recoderActivity.getTAG(), "beanList size==" + beanList.size());
                recoderActivity.refreshUI(beanList);
            }
        }
    }
}
