/*
 * Receives the WeChat prepay reply, which TypedJsonHandler has already parsed into a WxPrepayBean
 * using the class passed to the constructor. On a business error it toasts the message; otherwise
 * it passes the bean to launchWxPay, which starts the payment task on a new thread. In both cases
 * it then dismisses progress.
 */
package cn.ixneto.appring.ui.activity.component.pay;

import android.util.Log;

import cn.ixneto.appring.component.network.BusinessError;
import cn.ixneto.appring.component.network.TypedJsonHandler;
import cn.ixneto.appring.data.bean.WxPrepayBean;
import cn.ixneto.appring.utils.ToastUtils2;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

class WxPrepayResponseListener extends TypedJsonHandler<WxPrepayBean> {
    final PayButtonClickListener owner;

    WxPrepayResponseListener(PayButtonClickListener owner, Class clazz) {
        super(clazz);
        this.owner = owner;
    }

    @Override
    protected void onTypedResult(BusinessError err, JSONObject json, JSONArray jsonArray, WxPrepayBean data, List<WxPrepayBean> dataList) {
        if (err != null) {
            ToastUtils2.showShortToast(err.getMessage());
        }else{
            owner.activity.launchWxPay(data);
            Log.d(owner.activity.TAG, data.toString());
        }
        owner.activity.dismissProgress();
    }
}
