package cn.seldatra.android.opensdk.lib.net.bean;

/**
 * 创建订单结果
 */
public class OrderBean {
    public DataBean data;

    public static class DataBean {
        public int order_id;
    }
}
