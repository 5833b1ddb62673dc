/*
 * Receives the parsed list of VerifyMsgBean items and passes them to
 * VerifyFriendActivity.appendFriends. A business error becomes a toast with the server's message.
 * A null list is logged, and an empty list is skipped with no log and no call, so appendFriends
 * only receives a list with at least one item.
 */
package cn.ixneto.appring.k2.ui.notificationCenter;

import cn.ixneto.appring.common.log.Logger;
import cn.ixneto.appring.component.network.BusinessError;
import cn.ixneto.appring.component.network.TypedResponseListener;
import cn.ixneto.appring.k2.entity.VerifyMsgBean;
import cn.ixneto.appring.utils.ToastUtils2;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

class VerifyFriendCallback extends TypedResponseListener<VerifyMsgBean> {


    final VerifyFriendActivity verifyActivity;

    VerifyFriendCallback(VerifyFriendActivity verifyActivity, Class<VerifyMsgBean> pojoClass) {
        super(pojoClass);

        this.verifyActivity = verifyActivity;
    }

    @Override
    protected void onParsed(BusinessError businessError, JSONObject jSONObject, JSONArray jSONArray,
                            VerifyMsgBean verifyMsgBean, List<VerifyMsgBean> list) {

        // Logs under the fixed tag "VerifyFriendActivity" rather than a tag taken from the
        // activity, and does so before the error check, so every reply is logged.
        Logger.log("VerifyFriendActivity", "array:" + jSONArray);
        if (businessError != null) {
            ToastUtils2.showShortToast(businessError.getMessage());
        } else {
            if (list == null) {
                Logger.log("VerifyFriendActivity", "beanList is null");
            } else if (list.size() > 0) {
                Logger.log("VerifyFriendActivity", "beanList.size()=" + list.size());
                verifyActivity.appendFriends(list);
            }
        }
    }




}
