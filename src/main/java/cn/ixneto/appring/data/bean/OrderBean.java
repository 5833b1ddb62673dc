/*
 * Holds one payment order as a plain serializable record. It keeps the user id, two trade numbers,
 * the pay channel, an image URL, a subject and the order state. It also keeps the pre-order and
 * finish-pay times as strings and the price as an integer. No method converts or validates
 * anything, and toString lists every field for logging.
 */
package cn.ixneto.appring.data.bean;

import java.io.Serializable;

public class OrderBean implements Serializable {

    private int userId;


    /**
     * One of two separate trade numbers; this class neither links nor compares gbTradeNo and
     * outTradeNo.
     */
    private String gbTradeNo;
    private String outTradeNo;
    /**
     * Its accessors are getpayWay and setpayWay with a lowercase p, so code that looks for
     * getPayWay or setPayWay will not find them.
     */
    private String payWay;
    private String imageUrl;
    private String subject;
    /**
     * The order state is free text, and no method here restricts it to a set of values.
     */
    private String orderState;
    /**
     * Both time fields are kept as strings and never parsed here, so their format is whatever the
     * setter was given.
     */
    private String preOrdersTime;
    private String finishPayTime;
    private int price;

    public String getFinishPayTime() {
        return finishPayTime;
    }

    public String getGbTradeNo() {
        return gbTradeNo;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getOrderState() {
        return orderState;
    }

    public String getOutTradeNo() {
        return outTradeNo;
    }

    public String getPreOrdersTime() {
        return preOrdersTime;
    }

    public int getPrice() {
        return price;
    }

    public String getSubject() {
        return subject;
    }

    public int getUserId() {
        return userId;
    }


    public String getpayWay() {
        return payWay;
    }

    public void setFinishPayTime(String finishPayTime) {
        this.finishPayTime = finishPayTime;
    }

    public void setGbTradeNo(String gbTradeNo) {
        this.gbTradeNo = gbTradeNo;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public void setOrderState(String orderState) {
        this.orderState = orderState;
    }

    public void setOutTradeNo(String outTradeNo) {
        this.outTradeNo = outTradeNo;
    }

    public void setPreOrdersTime(String preOrdersTime) {
        this.preOrdersTime = preOrdersTime;
    }

    public void setPrice(int price) {
        this.price = price;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public void setpayWay(String payWay) {
        this.payWay = payWay;
    }

    /**
     * Quotes every string field and prints null ones as null, which keeps empty and missing values
     * apart in logs.
     */
    @Override
    public String toString() {
        return "OrderBean{" +
                "userId=" + userId +
                ", gbTradeNo='" + gbTradeNo + '\'' +
                ", outTradeNo='" + outTradeNo + '\'' +
                ", payWay='" + payWay + '\'' +
                ", imageUrl='" + imageUrl + '\'' +
                ", subject='" + subject + '\'' +
                ", orderState='" + orderState + '\'' +
                ", preOrdersTime='" + preOrdersTime + '\'' +
                ", finishPayTime='" + finishPayTime + '\'' +
                ", price=" + price +
                '}';
    }
}
