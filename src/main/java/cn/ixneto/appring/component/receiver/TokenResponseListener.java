/*
 * Result handler for the token upload; a non-null business error is shown as its message in a
 * short toast, and success stays silent.
 */
package cn.ixneto.appring.component.receiver;

import cn.ixneto.appring.component.network.BaseJsonHandler;
import cn.ixneto.appring.component.network.BusinessError;
import cn.ixneto.appring.utils.ToastUtils2;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * <功能描述> 上传token返回结果处理者 </br>
 *
 */
class TokenResponseListener extends BaseJsonHandler {

    final AllPushReceiver receiver;

    TokenResponseListener(AllPushReceiver allPushReceiver) {
        receiver = allPushReceiver;
    }

    @Override
    protected void onResult(BusinessError businessError, JSONObject jsonObject, JSONArray jsonArray) {
        // The JSON object and array passed in on success are ignored.
        if (businessError != null) {
            ToastUtils2.showShortToast(businessError.getMessage());
        }
    }
}
