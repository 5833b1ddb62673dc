/*
 * Volley error callback for the phone-type upload; any failure, whatever its kind, shows the
 * network_exception string as a short toast.
 */
package cn.ixneto.appring.component.receiver;

import cn.ixneto.appring.R;
import cn.ixneto.appring.utils.ToastUtils2;

import com.android.volley.Response;
import com.android.volley.VolleyError;

/**
 * <功能描述> 上传设备类型错误处理者</br>
 *
 */
class PhoneTypeErrorListener implements Response.ErrorListener {

    final AllPushReceiver receiver;

    PhoneTypeErrorListener(AllPushReceiver allPushReceiver) {
        receiver = allPushReceiver;
    }

    @Override
    public void onErrorResponse(VolleyError volleyError) {
        ToastUtils2.showShortToastRes(R.string.network_exception);
    }
}
