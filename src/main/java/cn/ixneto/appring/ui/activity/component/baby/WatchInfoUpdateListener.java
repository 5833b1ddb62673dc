/*
 * Handles the result of a watch info update from SchoolTimeActivity. Progress is hidden on both
 * outcomes. An error shows the server message. Success records result code 105 with the validFlag
 * given at construction as an Intent extra, then shows a confirmation toast.
 */
package cn.ixneto.appring.ui.activity.component.baby;

import android.content.Intent;

import cn.ixneto.appring.R;
import cn.ixneto.appring.common.log.Logger;
import cn.ixneto.appring.component.network.BaseJsonHandler;
import cn.ixneto.appring.component.network.BusinessError;
import cn.ixneto.appring.utils.ToastUtils2;

import org.json.JSONArray;
import org.json.JSONObject;

class WatchInfoUpdateListener extends BaseJsonHandler {

    final SchoolTimeActivity activity;
    /**
     * Echoed back to the caller as the boolean "validFlag" extra of the result Intent.
     */
    final boolean validFlag;

    WatchInfoUpdateListener(SchoolTimeActivity activity, boolean validFlag) {
        this.activity = activity;
        this.validFlag = validFlag;
    }

    @Override
    protected void onResult(BusinessError error, JSONObject oResponse, JSONArray aResponse) {
        Logger.log(SchoolTimeActivity.TAG, "onResponse,response="+oResponse);
        activity.dismissProgress();
        if (error != null) {
            ToastUtils2.showShortToast(error.getMessage());
        } else {
            Intent intent = new Intent();
            intent.putExtra("validFlag", validFlag);
            // Only success sets a result; on error the activity's result stays unchanged.
            activity.setResult(105, intent);
            ToastUtils2.showShortToastRes(R.string.watch_info_updated_succeed);
        }
    }
}
