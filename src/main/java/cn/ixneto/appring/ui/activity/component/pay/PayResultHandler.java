/*
 * Receives payment results on the looper of the thread that created it. For a message with what 1,
 * it wraps the result map in PayResult and calls the activity's onSuccess when the status is
 * "9000", and onFailure otherwise. Other messages are ignored.
 */
package cn.ixneto.appring.ui.activity.component.pay;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import java.util.Map;

class PayResultHandler extends Handler {
    final PaySelectActivity activity;

    PayResultHandler(PaySelectActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            // 支付宝支付结果
            case 1: {
                @SuppressWarnings("unchecked")
                PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                payResult.getResult();

                final String resultStatus = payResult.getResultStatus();

                // TextUtils.equals accepts null, so a missing status counts as failure.
                if (TextUtils.equals(resultStatus, "9000")) {
                    activity.onSuccess();
                } else {
                    activity.onFailure();
                }
                break;
            }
            default:
                break;
        }
    }
}
