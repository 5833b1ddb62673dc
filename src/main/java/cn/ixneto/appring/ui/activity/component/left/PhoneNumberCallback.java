/*
 * Applies the outcome of a watch phone-number update in WatchSettingsActivity: the progress
 * indicator is always closed, a business error is toasted and leaves the shown number as it was,
 * and on success the number sent with the request is copied into the cached watch details and the
 * on-screen text.
 */
package cn.ixneto.appring.ui.activity.component.left;

import cn.ixneto.appring.R;
import cn.ixneto.appring.common.log.Logger;
import cn.ixneto.appring.component.network.BaseJsonHandler;
import cn.ixneto.appring.component.network.BusinessError;
import cn.ixneto.appring.utils.ToastUtils2;

import org.json.JSONArray;
import org.json.JSONObject;

class PhoneNumberCallback extends BaseJsonHandler {
    /**
     * The number that was submitted; the reply itself is not read for it.
     */
    final String phoneNumber;
    final WatchSettingsActivity activity;

    PhoneNumberCallback(WatchSettingsActivity activity, String phoneNumber) {
        this.activity = activity;
        this.phoneNumber = phoneNumber;
    }

    @Override
    protected void onResult(BusinessError businessError, JSONObject response, JSONArray itemArray) {
        Logger.log(WatchSettingsActivity.TAG,"onResponse");
        activity.dismissProgress();

        if(businessError!=null){
            ToastUtils2.showShortToast(businessError.getMessage());
            return;
        }

        activity.watchDetail.setPhoneNum(phoneNumber);
        activity.phoneNumText.setText(phoneNumber);
        ToastUtils2.showShortToastRes(R.string.watch_info_updated_succeed);
    }
}
