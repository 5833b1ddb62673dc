/*
 * Shows one order's description and amount, takes it through a server pre-order into Alipay or
 * WeChat, and reports the result to SeldatraSdk. parseIntent fills subject, price and tradeNo from
 * one of two intent extras before the views read them. A click on either payment method posts a
 * JSON pre-order to the server. The Alipay reply is paid on a worker thread and comes back through
 * payHandler. The WeChat request is sent from its own thread, and its outcome is taken through the
 * PaymentCallback methods this activity registers with WXPayEntryActivity between onStart and
 * onDestroy. The success, cancel and failure methods are the shared exit, each reporting tradeNo
 * and finishing.
 */
package cn.ixneto.appring.pay;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.ixneto.appring.R;
import cn.ixneto.appring.config.ServerConfig;
import cn.ixneto.appring.app.DataManager;
import cn.ixneto.appring.common.log.Logger;
import cn.ixneto.appring.component.network.BeanResponseListener;
import cn.ixneto.appring.component.network.BusinessError;
import cn.ixneto.appring.component.network.BusinessResponseListener;
import cn.ixneto.appring.component.network.RequestManager;
import cn.ixneto.appring.data.bean.IdyStartPayment;
import cn.ixneto.appring.data.bean.OrderBean;
import cn.ixneto.appring.data.bean.WxPrepayBean;
import cn.ixneto.appring.ui.avtivity.base.BaseNoActionBarActivity;
import cn.ixneto.appring.utils.ToastUtils;
import cn.ixneto.appring.wxapi.WXPayEntryActivity;
import cn.seldatra.android.opensdk.lib.SeldatraSdk;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.google.gson.Gson;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Lets the user pay one order through Alipay or WeChat. Every outcome is reported to SeldatraSdk
 * under tradeNo, and then the screen finishes.
 */
public class PaySelectActivity extends BaseNoActionBarActivity implements WXPayEntryActivity.PaymentCallback {

    /**
     * MSG_ALIPAY_RESULT is the only message code payHandler acts on; any other what value falls to
     * the default branch and is ignored.
     */
    private static final int MSG_ALIPAY_RESULT = 1;
    private static final int MSG_PAY_TIMEOUT = 2;
    /**
     * Intent keys read in parseIntent: EXTRA_PAYMENT_INFO holds a JSON string and wins whenever it
     * is non-empty, and EXTRA_ORDER_INFO holds a serialized OrderBean used otherwise.
     */
    public static final String EXTRA_ORDER_INFO = "orderInfo";
    public static final String EXTRA_PAYMENT_INFO = "paymentInfo";
    RelativeLayout aliPayLayout;
    RelativeLayout wechatPayLayout;
    TextView goodsDetailView;
    TextView goodsPriceView;
    Context context;
    IWXAPI wxApi;
    OrderBean order;
    String TAG = "PaySelectActivity";
    IdyStartPayment startPayment;
    String subject;
    /**
     * priceYuan only feeds the on-screen amount, while priceCents is what both pre-order requests
     * send, so the server gets the integer amount and never the float.
     */
    float priceYuan;
    int priceCents;
    /**
     * tradeNo keys both pre-order requests and every SeldatraSdk report, so parseIntent must set
     * it before any click.
     */
    String tradeNo;
    private ImageView backView;
    String paymentInfoJson;

    @SuppressLint("HandlerLeak")
    private Handler payHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_ALIPAY_RESULT: {
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    payResult.parseResult();
                    String resultInfo = payResult.getResultStatus();
                    // Only a status equal to "9000" counts as success; any other value, including
                    // null, which TextUtils.equals treats as unequal, reports a failure, and no
                    // Alipay result reaches the cancel path.
                    if (TextUtils.equals(resultInfo, "9000")) {
                        onPaymentSucceeded();
                    } else {
                        onPaymentFailed();
                    }
                    break;
                }
                default:
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_payselect);
        wxApi = WXAPIFactory.createWXAPI(this, PayConstants.WX_APP_ID);
        context = this;
        // parseIntent must run before initViews, since initViews writes subject and priceYuan into
        // the text views.
        parseIntent();
        initViews();
    }

    private void initViews() {
        goodsDetailView = (TextView) findViewById(R.id.tv_gooddetail);
        goodsPriceView = (TextView) findViewById(R.id.tv_goodprice);
        goodsDetailView.setText(subject);
        // Example: an amount of 1999 cents gives priceYuan 19.99 after the prefix; float
        // concatenation prints whole amounts with a trailing ".0", so 500 cents shows as 5.0.
        goodsPriceView.setText("付款金额：￥" + priceYuan);
        aliPayLayout = (RelativeLayout) findViewById(R.id.rl_aliPay);
        wechatPayLayout = (RelativeLayout) findViewById(R.id.rl_wechatPay);
        backView = (ImageView) findViewById(R.id.iv_paySelectBack);
        backView.setVisibility(View.VISIBLE);
        backView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                backAction();
            }
        });
        aliPayLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The body carries the login's userId and SessionKey, the trade number and the
                // price in cents; a JSONException is only printed, and the request is still sent
                // with whatever keys were added.
                JSONObject json = new JSONObject();
                try {
                    json.put("userId", DataManager.getInstance().getLoginResponse().getUserId());
                    json.put("SessionKey", DataManager.getInstance().getLoginResponse().getSessionKey());
                    json.put("gbTradeNo", tradeNo);
                    json.put("subject", subject);
                    json.put("price", priceCents);
                    json.put("imageUrl", "");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // BusinessResponseListener separates a business error from the data; on success
                // the reply's "Data" string is passed unchanged to startAliPay. The loading dialog
                // is shown before queuing and dismissed in both the business and network
                // listeners.
                JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, ServerConfig.BASE_URL + "/api/ali/pay/getPreOrder", json,
                        new BusinessResponseListener() {
                            @Override
                            protected void onResponse(BusinessError error, JSONObject response, JSONArray array) {
                                Logger.log(TAG, "array:" + response.toString());
                                if (error != null) {
                                    // Have some error!
                                    ToastUtils.show(error.getMessage());
                                } else {
                                    try {
                                        String orderInfo = response.getString("Data");
                                        Logger.log(TAG, "orderInfo:" + orderInfo);
                                        startAliPay(orderInfo);
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }
                                dismissLoadingDialog();
                            }
                        }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Have some error!
                        dismissLoadingDialog();
                        ToastUtils.show(R.string.network_exception);
                    }
                });
                showLoadingDialog();
                RequestManager.getInstance().add(request);

            }
        });
        wechatPayLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When WeChat is missing or too old, isWxAvailable has already shown a toast, no
                // request is made and the screen stays open.
                if (isWxAvailable()) {

                    JSONObject json = new JSONObject();
                    try {
                        json.put("userId", DataManager.getInstance().getLoginResponse().getUserId());
                        json.put("SessionKey", DataManager.getInstance().getLoginResponse().getSessionKey());
                        json.put("gbTradeNo", tradeNo);
                        // Unlike the Alipay body, this one adds the device IP, which is null when
                        // getDeviceIp finds no usable address, and sends the subject under
                        // orderDes.
                        json.put("ip", getDeviceIp(context));
                        json.put("price", priceCents);
                        json.put("orderDes", subject);
                        json.put("imageUrl", "");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // BeanResponseListener maps the reply to a WxPrepayBean, whose fields
                    // startWxPay copies into the WeChat request.
                    JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, ServerConfig.BASE_URL + "/api/wx/pay/getPreOrder", json,
                            new BeanResponseListener<WxPrepayBean>(WxPrepayBean.class) {
                                @Override
                                protected void onResponse(BusinessError error, JSONObject response, JSONArray array, WxPrepayBean bean, List<WxPrepayBean> list) {
                                    if (error != null) {
                                        ToastUtils.show(error.getMessage());
                                    } else {
                                        startWxPay(bean);
                                        Log.d(TAG, bean.toString());
                                    }
                                    dismissLoadingDialog();
                                }
                            }, new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            dismissLoadingDialog();
                            ToastUtils.show(R.string.network_exception);
                        }
                    });
                    showLoadingDialog();
                    RequestManager.getInstance().add(request);
                }
            }
        });
    }

    /**
     * Copies each prepay field into a PayReq and sends it from a new thread; any exception is
     * printed and swallowed, so a failed send reports nothing to SeldatraSdk. The outcome is not
     * read here; this activity takes results only through its PaymentCallback methods, registered
     * with WXPayEntryActivity in onStart.
     */
    private void startWxPay(final WxPrepayBean bean) {
        Runnable payRunnable = new Runnable() {

            @Override
            public void run() {
                try {
                    PayReq req = new PayReq();
                    req.appId = bean.getAppid();
                    req.partnerId = bean.getPartnerid();
                    req.prepayId = bean.getPrepayid();
                    req.nonceStr = bean.getNoncestr();
                    req.timeStamp = bean.gettimestamp();
                    req.packageValue = bean.getPackageM();
                    req.sign = bean.getSign();
                    wxApi.sendReq(req);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };

        Thread wxPayThread = new Thread(payRunnable);

        wxPayThread.start();
    }


    /**
     * Runs the call on a new thread and forwards the returned map to payHandler as
     * MSG_ALIPAY_RESULT, so parsing the result and finishing the screen happen on the handler's
     * thread, not the worker.
     */
    private void startAliPay(final String orderInfo) {
        Runnable payRunnable = new Runnable() {
            @Override
            public void run() {
                // 调起支付宝支付
                com.alipay.sdk.app.c alipay = new com.alipay.sdk.app.c(PaySelectActivity.this);
                Log.i("msp", orderInfo);
                Map<String, String> result = alipay.b(orderInfo, true);
                Log.i("msp", result.toString());
                Message msg = new Message();
                msg.what = MSG_ALIPAY_RESULT;
                msg.obj = result;
                payHandler.sendMessage(msg);
            }
        };
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    /**
     * A non-empty EXTRA_PAYMENT_INFO is parsed with Gson into IdyStartPayment, whose params supply
     * subject, amount and trade number; otherwise the OrderBean extra supplies them and must be
     * present. Both branches derive priceYuan as the cent amount divided by 100.
     */
    private void parseIntent() {
        Intent intent = getIntent();
        paymentInfoJson = intent.getStringExtra(EXTRA_PAYMENT_INFO);
        if (!TextUtils.isEmpty(paymentInfoJson)){
            startPayment = new Gson().fromJson(paymentInfoJson,IdyStartPayment.class);
            subject = startPayment.getParams().getGoodsDesc();
            priceYuan = startPayment.getParams().getAmount()/100.0f;
            tradeNo = startPayment.getParams().getTradeNo();
            priceCents = startPayment.getParams().getAmount();
            Log.d(TAG,"mIdyStartPayment="+ startPayment.toString());
        }else {
            order = (OrderBean) intent.getSerializableExtra(EXTRA_ORDER_INFO);
            subject = order.getSubject();
            priceYuan = order.getPrice() / 100.0f;
            tradeNo = order.getGbTradeNo();
            priceCents = order.getPrice();
        }
    }

    /**
     * Checks installation first, then API support, showing a toast for the first check that fails;
     * an exception from either check shows a third toast and returns false.
     */
    private boolean isWxAvailable() {
        boolean flag = false;
        try {
            if (!wxApi.isWXAppInstalled()) {
                Toast.makeText(this, getString(R.string.tip_installWX), Toast.LENGTH_SHORT).show();
            } else if (!wxApi.isWXAppSupportAPI()) {
                Toast.makeText(this, getString(R.string.tip_WXNotSupport), Toast.LENGTH_SHORT).show();
            } else
                flag = true;
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(this, getString(R.string.tip_installWXNEW), Toast.LENGTH_SHORT).show();
        }
        return flag;
    }

    /**
     * 获取手机Ip
     */
    public static String getDeviceIp(Context context) {
        // Stays null and is returned as null when there is no connected network, when the active
        // type is neither mobile nor Wi-Fi, or when the mobile scan finds no non-loopback IPv4
        // address.
        String ipAddress = null;
        ConnectivityManager connectivityManager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        // 有网络连接时
        if (networkInfo != null && networkInfo.isConnected()) {
            // 移动网络连接
            if (networkInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
                try {
                    // Scans every interface, not only the mobile one, and returns the first
                    // non-loopback IPv4 address in enumeration order; IPv6 addresses are skipped.
                    for (Enumeration<NetworkInterface> en = NetworkInterface
                            .getNetworkInterfaces(); en.hasMoreElements(); ) {
                        NetworkInterface intf = en.nextElement();
                        for (Enumeration<InetAddress> enumIpAddr = intf
                                .getInetAddresses(); enumIpAddr.hasMoreElements(); ) {
                            InetAddress inetAddress = enumIpAddr.nextElement();
                            if (!inetAddress.isLoopbackAddress() && inetAddress instanceof Inet4Address) {
                                return inetAddress.getHostAddress();
                            }
                        }
                    }
                } catch (SocketException e) {
                    e.printStackTrace();
                }
            } else if (networkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
                // wifi连接
                WifiManager wifiManager = (WifiManager) context
                        .getSystemService(Context.WIFI_SERVICE);
                WifiInfo wifiInfo = wifiManager.getConnectionInfo();
                int ipAddress1 = wifiInfo.getIpAddress();
                ipAddress = intToIp(ipAddress1);
                return ipAddress;
            }
        }
        return ipAddress;
    }

    public static String intToIp(int i) {
        return (i & 0xFF) + "." + ((i >> 8) & 0xFF) + "." + ((i >> 16) & 0xFF)
                + "." + (i >> 24 & 0xFF);
    }

    @Override
    protected void onStop() {
        super.onStop();
        Log.d(TAG, "onStop");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the WXPayEntryActivity callback when this screen is destroyed, so that class no
        // longer holds a reference to this activity.
        WXPayEntryActivity.setPaymentCallback(null);
        Log.d(TAG, "onDestroy");
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Registered on every start, so WXPayEntryActivity holds whichever PaySelectActivity
        // started most recently.
        WXPayEntryActivity.setPaymentCallback(this);
    }

    @Override
    public void onPaymentSucceeded() {
        Log.d(TAG, "paymentSucceed");
        SeldatraSdk.INSTANCE.paymentSucceed(tradeNo);
        finish();
    }

    @Override
    public void onPaymentCanceled() {
        Log.d(TAG, "paymentCanceled");
        SeldatraSdk.INSTANCE.paymentCancled(tradeNo);
        finish();
    }

    @Override
    public void onPaymentFailed() {
        Log.d(TAG, "paymentFailed");
        SeldatraSdk.INSTANCE.paymentFailed(tradeNo);
        finish();
    }

}
