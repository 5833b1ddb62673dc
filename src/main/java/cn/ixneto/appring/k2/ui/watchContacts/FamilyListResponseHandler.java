/*
 * Receives the parsed family-list response, closes the progress dialog whatever the outcome, and
 * then takes one branch: a business error is shown as a toast, a missing list is only logged, and
 * a list is handed to the activity.
 */
package cn.ixneto.appring.k2.ui.watchContacts;

import cn.ixneto.appring.common.log.Logger;
import cn.ixneto.appring.component.network.BusinessError;
import cn.ixneto.appring.component.network.TypedResponseListener;
import cn.ixneto.appring.k2.entity.FamilyBean;
import cn.ixneto.appring.utils.ToastUtils2;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

class FamilyListResponseHandler extends TypedResponseListener<FamilyBean> {
    final FamilyListActivity activity;

    FamilyListResponseHandler(FamilyListActivity activity, Class beanClass) {
        super(beanClass);
        this.activity=activity;
    }

    @Override
    protected void onParsed(BusinessError businessError, JSONObject object, JSONArray array, FamilyBean first, List<FamilyBean> beanList) {
        Logger.log(FamilyListActivity.TAG, "array:" + array);
        activity.dismissProgressDialog();
        if(businessError != null){
            ToastUtils2.showShortToast(businessError.getMessage());
        } else if(beanList == null) {
            Logger.log(FamilyListActivity.TAG,"beanList is null");
        } else if(beanList.size()>=0) {
            Logger.log(FamilyListActivity.TAG,"beanList.size()="+beanList.size());
            FamilyListActivity.access$3400(activity, beanList);
        }
    }
}
