package cn.seldatra.android.opensdk.lib.net.bean;

import java.util.List;

/**
 * 订单支付参数
 */
public class PayWayBean {
    public DataBean data;

    public static class DataBean {
        public String sys_id;
        /** H5支付页地址 */
        public String url;
        public List<PayWaysBean> pay_ways;
        public ParamsBean params;

        public static class PayWaysBean {
            /** alipay 或 weixin */
            public String pay_way;
        }

        public static class ParamsBean {
            public String sysId;
            public String appId;
            public String tradeNo;
            public long tradeTs;
            public String goodsId;
            public String goodsDesc;
            /** 分 */
            public int amount;
            public String userId;
            public String deviceId;
            public String extra;
            public long ts;
            public String sign;
            public String signType;
        }
    }
}
