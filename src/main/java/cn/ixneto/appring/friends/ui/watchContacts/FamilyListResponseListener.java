/*
 * Receives the family list reply for FamilyListActivity, parsed into FamilyBean objects through
 * the response class handed to TypedJsonHandler. The progress dialog is dismissed before any
 * branch, so it also closes on errors and null lists. A business error shows its message, a null
 * list is only logged, and any other list goes to addFamilies.
 */
package cn.ixneto.appring.friends.ui.watchContacts;

import cn.ixneto.appring.component.network.BusinessError;
import cn.ixneto.appring.component.network.TypedJsonHandler;
import cn.ixneto.appring.common.log.Logger;
import cn.ixneto.appring.k2.entity.FamilyBean;
import cn.ixneto.appring.utils.ToastUtils2;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

class FamilyListResponseListener extends TypedJsonHandler<FamilyBean> {
    final FamilyListActivity activity;

    FamilyListResponseListener(FamilyListActivity activity, Class responseClass) {
        super(responseClass);
        this.activity = activity;
    }

    @Override
    protected void onTypedResult(BusinessError error, JSONObject rootObject, JSONArray dataArray,
                                 FamilyBean dataObject, List<FamilyBean> beanList) {
        Logger.log(FamilyListActivity.TAG, "array:"+dataArray);
        activity.dismissProgressDialog();
        if (error != null) {
            ToastUtils2.showShortToast(error.getMessage());
        } else if (beanList == null) {
            Logger.log(FamilyListActivity.TAG, "beanList is null");
        } else if (beanList.size() >= 0) {
            Logger.log(FamilyListActivity.TAG, "beanList.size()=" + beanList.size());
            activity.addFamilies(beanList);
        }
    }
}
