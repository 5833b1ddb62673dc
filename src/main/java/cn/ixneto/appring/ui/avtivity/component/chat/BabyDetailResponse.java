/*
 * Receives the current child's details for ChatActivity. The loading dialog is closed first, and a
 * business error is shown as a long toast. A bean is stored as babyDetail and starts the first
 * voice fetch. A success without a bean is only logged, so no fetch follows from this reply.
 */
package cn.ixneto.appring.ui.avtivity.component.chat;

import cn.ixneto.appring.common.log.Logger;
import cn.ixneto.appring.component.network.BusinessError;
import cn.ixneto.appring.component.network.TypedResponseListener;
import cn.ixneto.appring.data.bean.BabyDetailBean;
import cn.ixneto.appring.utils.ToastUtils;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

class BabyDetailResponse extends TypedResponseListener<BabyDetailBean> {

    private final ChatActivity activity;

    BabyDetailResponse(ChatActivity activity, Class clazz) {
        super(clazz);
        this.activity = activity;
    }

    @Override
    protected void onResponse(BusinessError businessError, JSONObject jsonObject, JSONArray jsonArray, BabyDetailBean babyDetailBean, List<BabyDetailBean> beanList) {
        activity.dismissLoadingDialog();
        if (businessError != null) {
            ToastUtils.showLongToast(businessError.getMessage());
        } else {
            Logger.log(ChatActivity.TAG, "response:" + jsonObject);
            BabyDetailBean response = babyDetailBean;
            if (response == null) {
                Logger.log(ChatActivity.TAG, "attention!responseBean is null");
            } else {
                activity.babyDetail = response;
                activity.fetchNewVoices();
            }
        }
    }
}
