/*
 * Receives the typed response to an ad records request and passes the parsed list to the right
 * menu fragment. A business error becomes a short toast. Otherwise a non-null list goes to
 * checkAdRecords, and a null list is only logged.
 */
package cn.ixneto.appring.k2.ui.main;

import cn.ixneto.appring.common.log.Logger;
import cn.ixneto.appring.component.network.BusinessError;
import cn.ixneto.appring.component.network.TypedJsonHandler;
import cn.ixneto.appring.k2.entity.AdRecordBean;
import cn.ixneto.appring.utils.ToastUtils2;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

class AdRecordsCallback extends TypedJsonHandler<AdRecordBean> {

    final RightMenuFragment fragment;

    /**
     * clazz goes straight to the TypedJsonHandler superclass. This class adds only the fragment
     * reference.
     */
    AdRecordsCallback(RightMenuFragment fragment, Class clazz) {
        super(clazz);
        this.fragment = fragment;
    }

    @Override
    protected void onTypedResult(BusinessError error, JSONObject object, JSONArray array, AdRecordBean t, List<AdRecordBean> beanList) {
        // Logged before the error check, so failures log the array too.
        Logger.log(RightMenuFragment.TAG, "array:" + array);
        if (error != null) {
            ToastUtils2.showShortToast(error.getMessage());
        } else {
            // An empty list still reaches checkAdRecords. Only null stops here.
            if (beanList == null) {
                Logger.log(RightMenuFragment.TAG, "beanList is null");
                return;
            }
            Logger.log(RightMenuFragment.TAG, "beanList size==" + beanList.size());
            fragment.checkAdRecords(beanList);
        }
    }

}
