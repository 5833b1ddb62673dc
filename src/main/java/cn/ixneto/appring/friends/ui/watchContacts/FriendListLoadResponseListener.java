/*
 * Handles the typed reply that lists friends for FriendListActivity. It hides the progress dialog
 * and toasts a business error; otherwise it passes the parsed FriendBean list to appendFriends.
 */
package cn.ixneto.appring.friends.ui.watchContacts;

import cn.ixneto.appring.component.network.BusinessError;
import cn.ixneto.appring.component.network.TypedJsonHandler;
import cn.ixneto.appring.k2.entity.FriendBean;
import cn.ixneto.appring.common.log.Logger;
import cn.ixneto.appring.utils.ToastUtils2;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

class FriendListLoadResponseListener extends TypedJsonHandler<FriendBean> {
    final FriendListActivity activity;

    /**
     * The type argument goes to the TypedJsonHandler constructor, and the bean class is chosen by
     * the caller.
     */
    FriendListLoadResponseListener(FriendListActivity activity, Class type) {
        super(type);
        this.activity = activity;
    }

    @Override
    protected void onTypedResult(BusinessError error, JSONObject responseObj, JSONArray array, FriendBean friendBean, List<FriendBean> beanList) {
        Logger.debug(FriendListActivity.TAG, "array:" + array);

        activity.dismissProgressDialog();
        if(error != null) {
            ToastUtils2.showShortToast(error.getMessage());
        } else {
            // A null list is logged and dropped without calling appendFriends, while an empty list
            // still reaches appendFriends.
            if(beanList == null) {
                Logger.debug(FriendListActivity.TAG, "beanList is null");
                return;
            }

            if (beanList.size() < 0) {
                return;
            }

            Logger.debug(FriendListActivity.TAG, "beanList.size()=" + beanList.size());
            activity.appendFriends(beanList);
        }
    }
}
