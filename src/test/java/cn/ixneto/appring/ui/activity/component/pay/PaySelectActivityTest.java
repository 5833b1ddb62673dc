package cn.ixneto.appring.ui.activity.component.pay;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.TextView;

import cn.ixneto.appring.R;
import cn.ixneto.appring.data.bean.OrderBean;

import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** What the payment choice shows and sends: the story module's payment or an order from the order list, amounts in fen shown in yuan. */
@RunWith(RobolectricTestRunner.class)
public class PaySelectActivityTest {

    private static final String PAYMENT = "{\"orderID\":\"31\",\"paySysID\":\"s\",\"params\":{\"tradeNo\":\"31\",\"goodsDesc\":\"VIP month\",\"amount\":1990}}";
    private static final OrderBean ORDER = new Gson().fromJson("{\"gbTradeNo\":\"40\",\"subject\":\"Story pack\",\"price\":250,\"orderState\":\"0\"}", OrderBean.class);

    @Test
    public void amountInFenIsShownInYuanAndTheSdkPaymentComesFirst() {
        PaySelectActivity sdk = open(new Intent().putExtra(PaySelectActivity.EXTRA_PAYMENT_INFO, PAYMENT).putExtra(PaySelectActivity.EXTRA_ORDER_INFO, ORDER));
        assertEquals("VIP month", text(sdk, R.id.tv_gooddetail));
        assertEquals("付款金额：￥19.9", text(sdk, R.id.tv_goodprice));
        assertEquals(1990, sdk.priceFen);
        assertEquals("31", sdk.tradeNo);

        PaySelectActivity order = open(new Intent().putExtra(PaySelectActivity.EXTRA_ORDER_INFO, ORDER));
        assertEquals("Story pack", text(order, R.id.tv_gooddetail));
        assertEquals("付款金额：￥2.5", text(order, R.id.tv_goodprice));
        assertEquals("40", order.tradeNo);
    }

    @Test
    public void wifiAddressIsReadLowByteFirst() {
        assertEquals("192.168.0.7", PaySelectActivity.ipToString(0x0700A8C0));
    }

    private static PaySelectActivity open(Intent extras) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PaySelectActivity.class).putExtras(extras);
        return Robolectric.buildActivity(PaySelectActivity.class, intent).setup().get();
    }

    private static String text(PaySelectActivity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }
}
