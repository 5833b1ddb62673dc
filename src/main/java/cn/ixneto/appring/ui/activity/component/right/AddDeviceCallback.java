/*
 * Handles the server reply to the add-device request sent from ChooseRelationActivity. A business
 * error hides the progress indicator and shows the server's message in a dialog. On success it
 * shows a toast and saves the child id from the response's Data field under the package name. It
 * then brings DispatchActivity forward and finishes the activity with
 * LoginActivity.RESULT_EXIT_CODE as its result.
 */
package cn.ixneto.appring.ui.activity.component.right;

import android.content.Intent;

import cn.ixneto.appring.R;
import cn.ixneto.appring.component.network.BaseJsonHandler;
import cn.ixneto.appring.component.network.BusinessError;
import cn.ixneto.appring.guardian.TimeAndNetworkUtils;
import cn.ixneto.appring.common.log.Logger;
import cn.ixneto.appring.ui.activity.login.LoginActivity;
import cn.ixneto.appring.ui.activity.main.DispatchActivity;
import cn.ixneto.appring.utils.ToastUtils2;

import org.json.JSONArray;
import org.json.JSONObject;

class AddDeviceCallback extends BaseJsonHandler {
    ChooseRelationActivity activity;

    AddDeviceCallback(ChooseRelationActivity activity) {
        this.activity = activity;
    }

    @Override
    protected void onResult(BusinessError businessError, JSONObject jsonObject, JSONArray jsonArray) {
        if (null != businessError) {
            activity.dismissProgress();
            activity.showErrorDialog(businessError.getMessage());
        } else {
            Logger.info(ChooseRelationActivity.TAG, "response:" + jsonObject);
            //新建儿童记录成功
            ToastUtils2.showLongToastRes(R.string.add_device_succeed);
            // Data must hold a decimal integer as text, such as "42"; any other text makes
            // parseInt throw NumberFormatException before anything is saved.
            int ChildId = Integer.parseInt(jsonObject.optString("Data"));//ChildId
            TimeAndNetworkUtils.saveCurrentChildId(activity.getPackageName(), ChildId);
            Intent intent = new Intent(activity, DispatchActivity.class);
            // CLEAR_TOP removes the activities stacked above an existing DispatchActivity in the
            // task rather than piling a new one on top.
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            activity.startActivity(intent);
            // The result is set before finish() so the activity that launched this one receives
            // RESULT_EXIT_CODE.
            activity.setResult(LoginActivity.RESULT_EXIT_CODE);
            activity.finish();
        }
    }
}
