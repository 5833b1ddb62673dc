/*
 * Shows the goods and price of one order and lets the user pay by Alipay or WeChat. onCreate
 * creates the WeChat API object, reads the order from either a JSON payment-info extra or a
 * serialized OrderBean extra, and then wires the two payment rows and the back button. The click
 * and response listeners read tradeNo, goodsDesc and priceFen from here and call back into
 * fetchWxPrepay or launchWxPay, which run their tasks on new threads. The activity is registered
 * as WXPayEntryActivity's callback from onStart until onDestroy, and each result callback reports
 * tradeNo to the Seldatra SDK and finishes the screen.
 */
package cn.ixneto.appring.ui.activity.component.pay;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.ixneto.appring.R;
import cn.ixneto.appring.data.bean.IdyStartPayment;
import cn.ixneto.appring.data.bean.OrderBean;
import cn.ixneto.appring.data.bean.WxPrepayBean;
import cn.ixneto.appring.ui.activity.base.BaseNoActionBarActivity;
import cn.ixneto.appring.wxapi.WXPayEntryActivity;
import cn.seldatra.android.opensdk.lib.SeldatraSdk;

import com.google.gson.Gson;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;

/**
 * 支付方式选择页面
 *
 */
public class PaySelectActivity extends BaseNoActionBarActivity implements WXPayEntryActivity.PayCallback{

    /**
     * 支付宝类型
     */
    private static final int ALIPAY_TYPE = 1;
    /**
     * 微信类型
     */
    private static final int WECHAT_TYPE = 2;
    public static  String WX_APP_ID = "YOUR_WECHAT_APP_ID";

    /**
     * Yuan value for display, derived from priceFen; for example, 1990 fen gives 19.9.
     */
    float amount;
    String goodsDesc;
    RelativeLayout aliPayLayout;
    RelativeLayout wechatPayLayout;
    TextView goodsDetailView;
    TextView goodsPriceView;
    String TAG = "PaySelectActivity";
    private ImageView backButton;
    Context context;
    int priceFen;
    String tradeNo;
    @SuppressLint("HandlerLeak")
    Handler mHandler = new PayResultHandler(this);


    IWXAPI wxApi;

    OrderBean orderBean;

    public final static String EXTRA_ORDER_INFO =  "orderInfo";
    public final static String EXTRA_PAYMENT_INFO = "paymentInfo";
    String paymentInfoJson;
    IdyStartPayment mIdyStartPayment;

    /**
     * Starts an AlipayTask on a new thread with the order string from the prepay reply;
     * PrepayOrderResponseListener calls this.
     */
    final void fetchWxPrepay(String orderInfo) {
        new Thread(new AlipayTask(this, orderInfo)).start();
    }

    /**
     * Runs a WechatPayTask for the prepay bean on a new thread, so the caller returns at once;
     * WxPrepayResponseListener calls this.
     */
    void launchWxPay(WxPrepayBean bean) {
        Thread thread = new Thread(new WechatPayTask(this, bean));
        thread.start();
    }

    private void initViews() {
        goodsDetailView = (TextView) findViewById(R.id.tv_gooddetail);
        goodsPriceView = (TextView) findViewById(R.id.tv_goodprice);
        goodsDetailView.setText(goodsDesc);
        // A float prints with its shortest form rather than two fixed decimals, so 2000 fen shows
        // as 20.0 and 1990 as 19.9.
        goodsPriceView.setText("付款金额：￥" + amount);
        aliPayLayout = (RelativeLayout) findViewById(R.id.rl_aliPay);
        wechatPayLayout = (RelativeLayout) findViewById(R.id.rl_wechatPay);

        backButton = (ImageView) findViewById(R.id.iv_paySelectBack);
        backButton.setVisibility(View.VISIBLE);
        backButton.setOnClickListener(new PaySelectBackClickListener(this));

        // 点击事件
        aliPayLayout.setOnClickListener(new AliPayClickListener(this));
        wechatPayLayout.setOnClickListener(new PayButtonClickListener(this));
    }

    /**
     * Returns true only when WeChat is installed and reports API support. Each failing check shows
     * its own toast, and any exception thrown by the SDK checks is treated as unavailable.
     */
    final boolean checkWxAvailable() {
        try {
            // 判断是否安装微信客户端
            if (!wxApi.isWXAppInstalled()) {
                Toast.makeText(this, getString(R.string.tip_installWX), Toast.LENGTH_SHORT).show();
                return false;
            }

            // 判断是否安装的是微信客户端的是否支持API
            if (!wxApi.isWXAppSupportAPI()) {
                Toast.makeText(this, getString(R.string.tip_WXNotSupport), Toast.LENGTH_SHORT).show();
                return false;
            }

            return true;
        } catch (Exception e) {
            e.printStackTrace();

            Toast.makeText(this,  getString(R.string.tip_installWXNEW), Toast.LENGTH_SHORT).show();
            return false;
        }
    }

    /**
     * Reads the int as four bytes with the lowest byte first, the order WifiInfo.getIpAddress
     * uses. For example, 0x0101A8C0 gives 192.168.1.1.
     */
    public static String ipToString(int paramInt) {
        return (paramInt & 0xFF) + "." + (0xFF & paramInt >> 8) + "." + (0xFF & paramInt >> 16) + "."
                + (paramInt >> 24 & 0xFF);
    }

    /**
     * The success, failure and cancel callbacks each report tradeNo to the Seldatra SDK and then
     * close this screen.
     */
    @Override
    public void onSuccess() {
        Log.d(TAG, "paymentSucceed");
        SeldatraSdk.INSTANCE.paymentSucceed(tradeNo);
        finish();
    }

    @Override
    public void onFailure() {
        Log.d(TAG, "paymentFailed");
        SeldatraSdk.INSTANCE.paymentFailed(tradeNo);
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_payselect);

        // 获取微信支付API接口
        wxApi = WXAPIFactory.createWXAPI(this, WX_APP_ID);
        context = PaySelectActivity.this;

        // Must come before initViews, which writes goodsDesc and amount into the text views.
        parsePaymentInfo();
        initViews();
    }

    private void parsePaymentInfo() {
        Intent intent = getIntent();
        paymentInfoJson = intent.getStringExtra(EXTRA_PAYMENT_INFO);
        // A non-empty payment-info JSON takes priority. Otherwise the OrderBean extra must be
        // present, or getSubject throws a NullPointerException.
        if(!TextUtils.isEmpty(paymentInfoJson)) {
            mIdyStartPayment = new Gson().fromJson(paymentInfoJson, IdyStartPayment.class);
            goodsDesc = mIdyStartPayment.getParams().getGoodsDesc();
            amount = mIdyStartPayment.getParams().getAmount() / 100f;
            tradeNo = mIdyStartPayment.getParams().getTradeNo();
            priceFen = mIdyStartPayment.getParams().getAmount();
            Log.d(TAG, "mIdyStartPayment="+mIdyStartPayment.toString());
        }
        else{
            orderBean = (OrderBean) intent.getSerializableExtra(EXTRA_ORDER_INFO);
            goodsDesc = orderBean.getSubject();
            amount = orderBean.getPrice() / 100f;
            tradeNo = orderBean.getGbTradeNo();
            priceFen = orderBean.getPrice();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Undoes the registration made in onStart.
        WXPayEntryActivity.setCallback(null);
        Log.d(TAG, "onDestroy");
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Registered on every start, so the callback points here again after another screen has
        // been in front.
        WXPayEntryActivity.setCallback(PaySelectActivity.this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        Log.d(TAG, "onStop");
    }

    @Override
    public void onCancel() {
        Log.d(TAG, "paymentCanceled");
        SeldatraSdk.INSTANCE.paymentCancled(tradeNo);
        finish();
    }

    public static String getLocalIpAddress(Context paramContext) {
        ConnectivityManager localConnectivityManager = (ConnectivityManager) paramContext
                .getSystemService("connectivity");
        NetworkInfo networkInfo = localConnectivityManager.getActiveNetworkInfo();
        if ((networkInfo == null) || (!networkInfo.isConnected())) {
            return null;
        }

        // Type 0 is ConnectivityManager.TYPE_MOBILE and type 1 is TYPE_WIFI; any other type
        // returns null.
        if (networkInfo.getType() == 0) {
            try
            {
                // On mobile data, returns the first non-loopback IPv4 address in interface
                // enumeration order. A SocketException, or no match, falls through to null.
                Enumeration localEnumeration = NetworkInterface.getNetworkInterfaces();
                while (localEnumeration.hasMoreElements()) {
                    Enumeration localEnumeration2 = ((NetworkInterface) localEnumeration.nextElement())
                            .getInetAddresses();
                    while (localEnumeration2.hasMoreElements()) {
                        InetAddress localInetAddress = (InetAddress) localEnumeration2.nextElement();
                        if ((!localInetAddress.isLoopbackAddress()) && ((localInetAddress instanceof Inet4Address)))
                            return localInetAddress.getHostAddress();
                    }
                }

            }
            catch (SocketException e) {
                e.printStackTrace();
            }
        } else if (networkInfo.getType() == 1) {
            WifiInfo wifiInfo = ((WifiManager) paramContext.getSystemService("wifi")).getConnectionInfo();
            // On Wi-Fi, the address comes from WifiInfo as an int and is formatted by ipToString.
            return ipToString(wifiInfo.getIpAddress());
        }
        return null;
    }
}
