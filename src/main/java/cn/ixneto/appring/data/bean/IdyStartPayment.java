package cn.ixneto.appring.data.bean;

import java.io.Serializable;

/**
 * The payment request the story SDK hands to RingApplication.idyStartPayment:
 * {"orderID", "paySysID", "params": {tradeNo, goodsDesc, amount (fen), ...}}.
 */
public class IdyStartPayment implements Serializable {
    private String orderID;
    private String paySysID;
    private Params params;

    public Params getParams() {
        return params;
    }

    @Override
    public String toString() {
        return "orderID=" + orderID + ",paySysID=" + paySysID + ",params=" + params;
    }

    public static class Params implements Serializable {
        private String tradeNo;
        private String goodsDesc;
        private int amount;

        public String getTradeNo() {
            return tradeNo;
        }

        public String getGoodsDesc() {
            return goodsDesc;
        }

        public int getAmount() {
            return amount;
        }

        @Override
        public String toString() {
            return "tradeNo=" + tradeNo + ",goodsDesc=" + goodsDesc + ",amount=" + amount;
        }
    }
}
