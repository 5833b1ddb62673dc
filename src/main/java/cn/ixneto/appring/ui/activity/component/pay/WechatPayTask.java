/*
 * Copies the server's prepay fields into a WeChat PayReq and sends it through the activity's
 * wxApi. Any exception while building or sending the request is printed, and no request is sent.
 */
package cn.ixneto.appring.ui.activity.component.pay;

import cn.ixneto.appring.data.bean.WxPrepayBean;

import com.tencent.mm.opensdk.modelpay.PayReq;

/**
 *
 * 微信支付任务
 *
 */
class WechatPayTask implements Runnable {
    final PaySelectActivity activity;
    final WxPrepayBean prepay;

    WechatPayTask(PaySelectActivity activity, WxPrepayBean bean) {
        this.activity = activity;
        this.prepay = bean;
    }

    @Override
    public void run() {
        // The try covers every field copy, so a null prepay bean also ends in the catch instead of
        // crashing the thread.
        try {
            //提交给微信支付
            final PayReq request = new PayReq();
            request.appId = prepay.getAppid();
            request.partnerId = prepay.getPartnerid();
            request.prepayId = prepay.getPrepayid();
            request.nonceStr = prepay.getNoncestr();
            request.timeStamp = prepay.gettimestamp();
            request.packageValue = prepay.getPackageM();
            request.sign = prepay.getSign();

            activity.wxApi.sendReq(request);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
