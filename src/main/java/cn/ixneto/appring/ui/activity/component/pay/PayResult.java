package cn.ixneto.appring.ui.activity.component.pay;

import java.util.Map;

/**
 * The result map of Alipay's PayTask.payV2, read by its keys.
 */
class PayResult {
    private String resultStatus;
    private String result;

    PayResult(Map<String, String> rawResult) {
        resultStatus = rawResult.get("resultStatus");
        result = rawResult.get("result");
    }

    String getResultStatus() {
        return resultStatus;
    }

    String getResult() {
        return result;
    }
}
