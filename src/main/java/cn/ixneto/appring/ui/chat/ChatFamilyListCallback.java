/*
 * Handles the FamilyBean list response for the family list activity by appending the received
 * entries to the activity's familyList and rebinding the adapter to that list. An error shows a
 * short toast, and a null or empty list leaves both the list and the adapter untouched.
 */
package cn.ixneto.appring.ui.chat;

import cn.ixneto.appring.component.network.BusinessError;
import cn.ixneto.appring.component.network.TypedJsonHandler;
import cn.ixneto.appring.k2.entity.FamilyBean;
import cn.ixneto.appring.common.log.Logger;
import cn.ixneto.appring.utils.ToastUtils2;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

class ChatFamilyListCallback extends TypedJsonHandler<FamilyBean> {

    final ChatFamilyListActivity activity;

    ChatFamilyListCallback(ChatFamilyListActivity activity, Class cls) {
        super(cls);
        this.activity = activity;
    }

    @Override
    protected void onTypedResult(BusinessError error, JSONObject jsonResponse, JSONArray jsonArrayResponse,
                                 FamilyBean bean, List<FamilyBean> beanList) {
        Logger.log(ChatFamilyListActivity.TAG, "array:" + jsonArrayResponse);
        if (error != null) {
            ToastUtils2.showShortToast(error.getMessage());
            return;
        }
        if (beanList == null) {
            Logger.log(ChatFamilyListActivity.TAG, "beanList is null");
            return;
        }
        // An empty list returns quietly, without the log line written for the null case.
        if (beanList.size() <= 0) {
            return;
        }
        Logger.log(ChatFamilyListActivity.TAG, "beanList.size()=" + beanList.size());
        // Entries are appended to whatever familyList already holds; nothing is cleared here, so
        // earlier results stay in the list.
        activity.familyList.addAll(beanList);
        activity.setFamilyAdapter(activity.familyList);
    }

}
