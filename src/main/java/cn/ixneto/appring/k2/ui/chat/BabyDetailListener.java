/*
 * Handles the child-detail reply for a BaseChatActivity. It closes the progress dialog and shows a
 * business error as a long toast. Otherwise it stores the parsed bean on the activity and calls
 * onFamilyListLoaded, which starts the chat-list request.
 */
package cn.ixneto.appring.k2.ui.chat;

import cn.ixneto.appring.common.log.Logger;
import cn.ixneto.appring.component.network.BusinessError;
import cn.ixneto.appring.component.network.TypedResponseListener;
import cn.ixneto.appring.data.bean.BabyDetailBean;
import cn.ixneto.appring.utils.ToastUtils2;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

class BabyDetailListener extends TypedResponseListener<BabyDetailBean> {
    final BaseChatActivity activity;

    BabyDetailListener(BaseChatActivity activity, Class<BabyDetailBean> dataType) {
        super(dataType);
        this.activity = activity;
    }

    @Override
    protected void onResponse(BusinessError error, JSONObject rawResponse, JSONArray rawArrayResponse, BabyDetailBean responseBean, List<BabyDetailBean> beanList) {
        // The dialog is dismissed before any check, so it closes on an error, on a null bean and
        // on success alike.
        this.activity.dismissProgressDialog();
        if (error != null) {
            ToastUtils2.showLongToast(error.getMessage());
            return;
        }

        Logger.debug(BaseChatActivity.TAG, "response:" + rawResponse);

        if (responseBean == null) {
            Logger.debug(BaseChatActivity.TAG, "attention!responseBean is null");
            return;
        }

        // A null bean returns early above, which leaves the previous babyDetail in place and skips
        // the refresh call.
        this.activity.babyDetail = responseBean;
        this.activity.onFamilyListLoaded();
    }
}
