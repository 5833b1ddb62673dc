/*
 * Fills ChooseRelationActivity's phone binding fields from a server reply. After hiding progress,
 * a business error only shows a short toast and leaves the fields unchanged. Otherwise
 * BindingState and PhoneNum fill phoneFixed and phoneNum, and the number is put in the phone
 * input.
 */
package cn.ixneto.appring.ui.activity.component.right;

import cn.ixneto.appring.component.network.BusinessError;
import cn.ixneto.appring.component.network.TypedJsonHandler;
import cn.ixneto.appring.utils.ToastUtils2;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

class BindingStateCallback extends TypedJsonHandler {
    ChooseRelationActivity activity;

    BindingStateCallback(ChooseRelationActivity activity) {
        this.activity = activity;
    }

    @Override
    protected void onTypedResult(BusinessError businessError, JSONObject jsonObject, JSONArray jsonArray, Object typedData, List typedList) {
        super.onTypedResult(businessError, jsonObject, jsonArray, typedData, typedList);
        activity.dismissProgress();
        if (businessError != null) {
            //返回错误
            ToastUtils2.showShortToast(businessError.getMessage());
            return;
        }
        // optBoolean and optString return defaults instead of throwing when a key is missing, so
        // an incomplete reply still overwrites both fields.
        activity.phoneFixed = jsonObject.optBoolean("BindingState");
        activity.phoneNum = jsonObject.optString("PhoneNum");
        activity.phoneNumEditText.setText(activity.phoneNum);
    }
}
