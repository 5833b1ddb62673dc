/*
 * Handles the server's reply to a watch mode change. On success it hands the chosen mode back to
 * the calling screen and closes the activity; on a business error it only toasts the message.
 */
package cn.ixneto.appring.ui.avtivity.component.left;

import android.content.Intent;

import cn.ixneto.appring.R;
import cn.ixneto.appring.common.log.Logger;
import cn.ixneto.appring.component.network.BaseResponseListener;
import cn.ixneto.appring.component.network.BusinessError;
import cn.ixneto.appring.utils.ToastUtils;

import org.json.JSONArray;
import org.json.JSONObject;

class WatchModelUpdateCallback extends BaseResponseListener {

    final WatchModelActivity activity;
    /**
     * This is the mode value that was sent in the request, kept so it can be returned to the
     * caller once the server accepts it.
     */
    final String modeValue;

    WatchModelUpdateCallback(WatchModelActivity activity, String modeValue) {
        this.activity = activity;
        this.modeValue = modeValue;
    }

    @Override
    protected void onBusinessResult(BusinessError err, JSONObject result, JSONArray array) {
        Logger.debug(WatchModelActivity.TAG, "onResponse==>>" + result);
        activity.dismissLoadingDialog();
        if (err != null) {
            ToastUtils.showShortToast(err.getMessage());
        } else {
            Intent intent = new Intent();
            intent.putExtra("MODE_VALUE", modeValue);
            // setResult has to come before finish, or the caller will not receive result code 99
            // with the MODE_VALUE extra.
            activity.setResult(99, intent);
            ToastUtils.showShortToastRes(R.string.watch_info_updated_succeed);
            activity.finish();
        }
    }
}
