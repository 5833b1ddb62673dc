/*
 * Receives the family-member list for ChatFamilyListActivity as a JSON array parsed into
 * FamilyBean items. It appends the items to the activity's familyList and redraws the member view
 * from that list.
 */
package cn.ixneto.appring.k2.ui.chat;

import cn.ixneto.appring.common.log.Logger;
import cn.ixneto.appring.component.network.BusinessError;
import cn.ixneto.appring.component.network.TypedResponseListener;
import cn.ixneto.appring.k2.entity.FamilyBean;
import cn.ixneto.appring.utils.ToastUtils2;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

class FamilyListListener extends TypedResponseListener<FamilyBean> {
    final ChatFamilyListActivity activity;

    FamilyListListener(ChatFamilyListActivity activity, Class<FamilyBean> dataType) {
        super(dataType);
        this.activity = activity;
    }

    @Override
    protected void onResponse(BusinessError error, JSONObject rawResponse, JSONArray rawArrayResponse, FamilyBean responseBean, List<FamilyBean> beanList) {
        Logger.debug(ChatFamilyListActivity.TAG, "array:" + rawArrayResponse);
        // The raw array is logged before the error check, so it appears in the log even for a
        // failed reply; a business error is toasted and the list is left as it was.
        if (error != null) {
            ToastUtils2.showShortToast(error.getMessage());
            return;
        }

        if (beanList == null) {
            Logger.debug(ChatFamilyListActivity.TAG, "beanList is null");
            return;
        }

        if (beanList.size() > 0) {
            Logger.debug(ChatFamilyListActivity.TAG, "beanList.size()=" + beanList.size());
            // addAll appends to whatever familyList already holds, since nothing clears it here;
            // an empty list skips both the append and the redraw.
            activity.familyList.addAll(beanList);
            activity.showFamilyMembers(activity.familyList);
        }
    }
}
