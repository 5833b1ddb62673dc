/*
 * Handles a click on the Alipay row of PaySelectActivity. It wraps the click in an AspectJ join
 * point, drops clicks that DoubleClickChecker flags within 300 ms, and otherwise POSTs a prepay
 * request built from the logged-in session and the activity's tradeNo, goodsDesc and priceFen.
 * Replies go to PrepayOrderResponseListener and failures to PrepayErrorListener, and both hold
 * this listener so they can reach the activity.
 */
package cn.ixneto.appring.ui.activity.component.pay;

import android.view.View;

import cn.ixneto.appring.aspect.DoubleClickChecker;
import cn.ixneto.appring.aspect.ViewClickAspect;
import cn.ixneto.appring.component.network.VolleyManager;
import cn.ixneto.appring.app.DataManager;
import cn.ixneto.appring.config.ApiConfig;

import com.android.volley.toolbox.JsonObjectRequest;

import org.aspectj.runtime.reflect.Factory;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.json.JSONException;
import org.json.JSONObject;

class AliPayClickListener implements View.OnClickListener {
    /**
     * Static description of the advised onClick, built once when the class loads. onClick pairs it
     * with the clicked view for each event.
     */
    private static JoinPoint.StaticPart joinPoint = null;

    static {
        initJoinPoint();
    }

    final PaySelectActivity activity;

    AliPayClickListener(PaySelectActivity activity) {
        this.activity = activity;
    }

    private static void initJoinPoint() {
        Factory factory = new Factory("PaySelectActivity.java", AliPayClickListener.class);
        joinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "cn.ixneto.appring.ui.activity.component.pay.PaySelectActivity$2", "android.view.View", "v", "", "void"), 113);
    }

    @Override
    public void onClick(View view) {
        JoinPoint call = Factory.makeJP(joinPoint, this, this, view);
        onClickDebounced(this, view, call, ViewClickAspect.aspectOf(), (ProceedingJoinPoint) call);
    }

    private static final void onClickDebounced(AliPayClickListener listener, View view, JoinPoint joinPoint, ViewClickAspect aspect, ProceedingJoinPoint proceedingJoinPoint) {
        // onClick gives makeJP only the clicked view, so the loop finds it at index 0; with no
        // View argument the click is ignored.
        Object[] args = proceedingJoinPoint.getArgs();
        int length = args.length;

        int i;
        Object arg;
        View v = null;
        for (i = 0; i < length; ++i) {
            arg = args[i];
            if (arg instanceof View) {
                v = (View) arg;
                break;
            }
        }
        if (v == null) return;
        // A click on this view that the checker reports as fast within 300 ms is dropped, so a
        // double tap sends one request.
        boolean fastDoubleClick = DoubleClickChecker.isFastDoubleClick(v, 300L);
        if (v != null && !fastDoubleClick) {
            submitPrepayRequest(listener, view, proceedingJoinPoint);
        }
    }

    private static final void submitPrepayRequest(AliPayClickListener listener, View view, JoinPoint joinPoint) {
        JSONObject params = new JSONObject();
        try {
            params.put("userId", DataManager.getInstance().getLoginResponse().getUserId());
            params.put("SessionKey", DataManager.getInstance().getLoginResponse().getSessionKey());
            params.put("gbTradeNo", listener.activity.tradeNo);
            params.put("subject", listener.activity.goodsDesc);
            // The integer price in fen, not the yuan value shown on screen.
            params.put("price", listener.activity.priceFen);
            params.put("imageUrl", "");
        } catch (JSONException e) {
            // A JSONException here is only printed, and the request is still sent with whatever
            // fields were already put.
            e.printStackTrace();
        }
        JsonObjectRequest jr = new JsonObjectRequest(1, ApiConfig.PAY_BASE_URL + "/api/ali/pay/getPreOrder", params,
                new PrepayOrderResponseListener(listener), new PrepayErrorListener(listener));
        // Shown before the request is queued; each of the two response listeners calls
        // dismissProgress when the request ends.
        listener.activity.showLoadingDialog();
        VolleyManager.getInstance().addToRequestQueue(jr);
    }
}
