/*
 * Runs an Alipay payment: it logs the order string, waits for the payment SDK's payV2 result, logs
 * it, and posts the result map to the activity's handler as a message with what 1.
 */
package cn.ixneto.appring.ui.activity.component.pay;

import android.os.Message;
import android.util.Log;

import com.alipay.sdk.app.PayTask;

import java.util.Map;

/**
 *
 * 支付宝支付任务
 *
 */
class AlipayTask implements Runnable {
    final PaySelectActivity activity;
    final String orderInfo;

    AlipayTask(PaySelectActivity activity, String orderInfo) {
        this.activity = activity;
        this.orderInfo = orderInfo;
    }

    @Override
    public void run() {
        PayTask alipay = new PayTask(activity);
        // 调用支付接口，获取支付结果
        Log.i("msp", orderInfo);
        Map<String, String> result = alipay.payV2(orderInfo, true);
        Log.i("msp", result.toString());

        Message msg = new Message();
        // The handler treats what 1 as an Alipay result and reads obj as the result map.
        msg.what = 1;
        msg.obj = result;
        activity.mHandler.sendMessage(msg);
    }
}
