/*
 * Receives the parsed ad-record response and hands the bean list to the right-menu fragment's
 * checkAdRecords. A business error is shown as a toast instead, and a null list is only logged, so
 * the fragment is only ever given a non-null list.
 */
package cn.ixneto.appring.k2.ui.main;

import cn.ixneto.appring.common.log.Logger;
import cn.ixneto.appring.component.network.BusinessError;
import cn.ixneto.appring.component.network.TypedResponseListener;
import cn.ixneto.appring.k2.entity.AdRecordBean;
import cn.ixneto.appring.utils.ToastUtils2;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

class AdRecordRequestListener extends TypedResponseListener<AdRecordBean> {

    final RightMenuFragment fragment;

    AdRecordRequestListener(RightMenuFragment fragment, Class bean) {
        super(bean);
        this.fragment = fragment;
    }

    @Override
    protected void onParsed(BusinessError error, JSONObject jsonObject, JSONArray jsonArray, AdRecordBean bean, List<AdRecordBean> beanList) {
        Logger.log(RightMenuFragment.TAG, "array:" + jsonArray);
        // A business error takes priority: its message is shown, and neither list is looked at.
        if (error != null) {
            ToastUtils2.showShortToast(error.getMessage());
        } else {
            // A null list ends the callback without telling the fragment; an empty list is still
            // passed on.
            if (beanList == null) {
                Logger.log(RightMenuFragment.TAG, "beanList is null");
                return;
            }
            Logger.log(RightMenuFragment.TAG, "beanList size==" + beanList.size());
            fragment.checkAdRecords(beanList);
        }
    }
}
