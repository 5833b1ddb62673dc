/*
 * Handles the server reply to the bind-device request from ChooseRelationActivity. It calls the
 * superclass and hides the progress indicator. It then shows the business error in a dialog, or on
 * success shows a toast, brings DispatchActivity forward and finishes with
 * LoginActivity.RESULT_EXIT_CODE. No child id is read from this response.
 */
package cn.ixneto.appring.ui.activity.component.right;

import android.content.Intent;

import cn.ixneto.appring.R;
import cn.ixneto.appring.component.network.BusinessError;
import cn.ixneto.appring.component.network.TypedJsonHandler;
import cn.ixneto.appring.ui.activity.login.LoginActivity;
import cn.ixneto.appring.ui.activity.main.DispatchActivity;
import cn.ixneto.appring.utils.ToastUtils2;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

class BindDeviceCallback extends TypedJsonHandler {
    ChooseRelationActivity activity;

    BindDeviceCallback(ChooseRelationActivity activity) {
        this.activity = activity;
    }

    @Override
    protected void onTypedResult(BusinessError businessError, JSONObject jsonObject, JSONArray jsonArray, Object typedData, List typedList) {
        super.onTypedResult(businessError, jsonObject, jsonArray, typedData, typedList);
        // Hiding progress before branching means neither outcome leaves the indicator showing.
        activity.dismissProgress();
        if (null != businessError) {
            activity.showErrorDialog(businessError.getMessage());
        } else {
            //绑定成功
            ToastUtils2.showLongToastRes(R.string.bind_device_succeed);
            Intent intent = new Intent(activity, DispatchActivity.class);
            // CLEAR_TOP reuses the DispatchActivity position in the task by dropping whatever sits
            // above it.
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            activity.startActivity(intent);
            // Set before finish() so the caller sees RESULT_EXIT_CODE when this activity closes.
            activity.setResult(LoginActivity.RESULT_EXIT_CODE);
            activity.finish();
        }
    }
}
