package cn.seldatra.android.opensdk.lib.net.bean;

/**
 * 订单详情
 */
public class OrderInfoBean {
    public DataBean data;

    public static class DataBean {
        public int order_id;
        public String goods_name;
        /** 分 */
        public int order_price;
        /** 0 待支付, 1 支付完成, 2 支付出错, 9 交易关闭 */
        public int pay_status;
    }
}
