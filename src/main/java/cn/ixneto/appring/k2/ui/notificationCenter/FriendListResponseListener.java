/*
 * Receives each page of friend-verification messages as a typed list of VerifyMsgBean. It then
 * reveals the clear button, moves the activity's time cursor forward and appends the page to the
 * list.
 */
package cn.ixneto.appring.k2.ui.notificationCenter;

import android.view.View;

import cn.ixneto.appring.component.network.BusinessError;
import cn.ixneto.appring.component.network.TypedJsonHandler;
import cn.ixneto.appring.common.log.Logger;
import cn.ixneto.appring.k2.entity.VerifyMsgBean;
import cn.ixneto.appring.utils.ToastUtils2;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

class FriendListResponseListener extends TypedJsonHandler<VerifyMsgBean> {
    private final VerifyFriendActivity activity;

    FriendListResponseListener(final VerifyFriendActivity activity, final Class clazz) {
        super(clazz);
        this.activity = activity;
    }

    @Override
    protected void onTypedResult(BusinessError businessError, JSONObject jsonObject, JSONArray dataArray, VerifyMsgBean dataObject, List<VerifyMsgBean> beanList) {
        Logger.log("VerifyFriendActivity", "array:" + dataArray);
        if (businessError != null) {
            ToastUtils2.showShortToast(businessError.getMessage());
            return;
        }
        if (beanList == null) {
            Logger.log("VerifyFriendActivity", "beanList is null");
            return;
        }
        // An empty page changes nothing, so the clear button and lastAddTime keep their previous
        // state.
        if (beanList.size() <= 0) {
            return;
        }
        Logger.log("VerifyFriendActivity", "beanList.size()=" + beanList.size());

        activity.clearButton.setVisibility(View.VISIBLE);

        // The last entry's add time becomes the cursor that loadFriendLogs sends as time next; for
        // example, a page whose final bean has addTime T makes the next request start from T.
        VerifyMsgBean bean = beanList.get(beanList.size() - 1);
        activity.lastAddTime = bean.getAddTime();
        activity.appendFriends(beanList);
    }
}
