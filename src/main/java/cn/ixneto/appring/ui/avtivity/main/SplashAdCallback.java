/*
 * Handles the parsed splash ad response. It dismisses the loading dialog first in both branches,
 * shows the server's error message as a long toast on failure, and otherwise loads the ad image.
 */
package cn.ixneto.appring.ui.avtivity.main;

import cn.ixneto.appring.component.network.BusinessError;
import cn.ixneto.appring.component.network.TypedResponseListener;
import cn.ixneto.appring.k2.entity.SplashAdBean;
import cn.ixneto.appring.k2.utils.ChinaPhoneUtils;
import cn.ixneto.appring.utils.ToastUtils;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

class SplashAdCallback extends TypedResponseListener<SplashAdBean>
{
    /*package*/ SplashAdCallback(SplashActivity activity, Class<SplashAdBean> clazz)
    {
        super(clazz);
        this.activity = activity;
    }

    @Override
    protected void onParsed(BusinessError error, JSONObject originJson, JSONArray businessJson,
                            SplashAdBean splashAdBean, List<SplashAdBean> splashAdBeans)
    {
        activity.dismissLoadingDialog();

        if (error != null)
        {
            ToastUtils.showLongToast(error.getMessage());
        }
        else
        {
            // 获取图片引导页
            activity.loadAdImage(splashAdBean.getImageUrl());

            // 判断跳转地址, 若为空则不设置点击监听事件
            if (!ChinaPhoneUtils.isBlank(splashAdBean.getAdUrl()))
                activity.logoView.setOnClickListener(new AdClickListener(this, splashAdBean));
        }
    }

    /*package*/ final SplashActivity activity;
}
