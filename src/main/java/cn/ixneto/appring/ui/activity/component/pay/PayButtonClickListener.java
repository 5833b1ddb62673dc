/*
 * Handles the pay button. Each click is wrapped in an AspectJ join point and dropped when it has
 * no View argument or when DoubleClickChecker reports a fast repeat within 300 ms. Otherwise it
 * sends a WeChat prepay request, but only if the activity reports WeChat as available. The request
 * carries the user id and session key from the login response, plus the activity's trade number,
 * local IP, price in fen and description. It is posted with Volley to the pay server, with
 * WxPrepayResponseListener and WxPrepayErrorListener as the callbacks.
 */
package cn.ixneto.appring.ui.activity.component.pay;

import android.view.View;

import cn.ixneto.appring.app.DataManager;
import cn.ixneto.appring.aspect.DoubleClickChecker;
import cn.ixneto.appring.aspect.ViewClickAspect;
import cn.ixneto.appring.component.network.VolleyManager;
import cn.ixneto.appring.config.ApiConfig;
import cn.ixneto.appring.data.bean.WxPrepayBean;

import com.android.volley.Request;
import com.android.volley.toolbox.JsonObjectRequest;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.runtime.reflect.Factory;
import org.json.JSONException;
import org.json.JSONObject;

class PayButtonClickListener implements View.OnClickListener {
    /**
     * Static description of the onClick execution, built once in the static initializer and shared
     * by every click.
     */
    private static JoinPoint.StaticPart joinPointSignature;

    final PaySelectActivity activity;

    static {
        initJoinPointData();
    }

    PayButtonClickListener(PaySelectActivity activity) {
        this.activity = activity;
    }

    private static void initJoinPointData() {
        Factory joinPointFactory = new Factory("PaySelectActivity.java", PayButtonClickListener.class);
        // Describes a public void onClick of PaySelectActivity$3 that takes one View named v.
        joinPointSignature = joinPointFactory.makeSJP("method-execution", joinPointFactory.makeMethodSig("1", "onClick", "cn.ixneto.appring.ui.activity.component.pay.PaySelectActivity$3", "android.view.View", "v", "", "void"), 162);
    }

    @Override
    public void onClick(View view) {
        // The join point holds this listener as both this and target, and the clicked view as its
        // only argument, which onClickWithThrottle reads back.
        JoinPoint joinPoint = Factory.makeJP(joinPointSignature, this, this, view);
        onClickWithThrottle(this, view, joinPoint, ViewClickAspect.aspectOf(), (ProceedingJoinPoint) joinPoint);
    }

    /**
     * Scans the join point arguments for the first View and checks that view for a fast repeat.
     * The view parameter, not the scanned one, is what gets passed on.
     */
    private static final void onClickWithThrottle(PayButtonClickListener payButtonClickListener, View view, JoinPoint joinPoint, ViewClickAspect viewClickAspect, ProceedingJoinPoint joinPoint2) {
        Object[] param = joinPoint2.getArgs();
        int length = param.length;

        View clickedView = null;
        int index;
        Object arg;
        for (index = 0; index < length; ++index) {
            arg = param[index];
            if (arg instanceof View) {
                clickedView = (View) arg;
                break;
            }
        }

        // With no View argument there is nothing to check, so the click is ignored.
        if (clickedView == null) {
            return;
        } else if (!DoubleClickChecker.isFastDoubleClick(clickedView, 300L)) {
            requestPrepay(payButtonClickListener, view, joinPoint2);
        }
    }

    private static final void requestPrepay(PayButtonClickListener payButtonClickListener, View view, JoinPoint joinPoint) {
        // When checkWxAvailable returns false, nothing happens: no dialog and no request.
        if (payButtonClickListener.activity.checkWxAvailable()) {
            JSONObject prepayRequest = new JSONObject();

            // A JSONException is only printed, so the request still goes out with whatever fields
            // were put before the failure.
            try {
                // DataManager must already hold a login response, because the user id and session
                // key are read from it directly.
                prepayRequest.put("userId", DataManager.getInstance()
                        .getLoginResponse().getUserId());
                prepayRequest.put("SessionKey", DataManager.getInstance()
                        .getLoginResponse().getSessionKey());
                prepayRequest.put("gbTradeNo", payButtonClickListener.activity.tradeNo);
                prepayRequest.put("ip", PaySelectActivity.getLocalIpAddress(payButtonClickListener.activity.context));
                prepayRequest.put("price", payButtonClickListener.activity.priceFen);
                prepayRequest.put("orderDes", payButtonClickListener.activity.goodsDesc);
                prepayRequest.put("imageUrl", "");
            } catch (JSONException e) {
                e.printStackTrace();
            }

            String prepayRequestUrl = ApiConfig.PAY_BASE_URL + "/api/wx/pay/getPreOrder";

            final JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST,
                    prepayRequestUrl,
                    prepayRequest,
                    new WxPrepayResponseListener(payButtonClickListener, WxPrepayBean.class),
                    new WxPrepayErrorListener(payButtonClickListener));

            // The dialog is shown before the request is queued, so it is already up when either
            // callback runs.
            payButtonClickListener.activity.showLoadingDialog();
            VolleyManager.getInstance().addToRequestQueue(request);

        }
    }

}
