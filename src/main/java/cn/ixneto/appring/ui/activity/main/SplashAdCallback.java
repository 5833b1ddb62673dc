/*
 * Handles the typed ad-status reply: it hides the progress dialog, then either toasts the server
 * error or loads the ad's start image and, when the ad has a link, makes both the logo image and
 * its layout clickable.
 */
package cn.ixneto.appring.ui.activity.main;

import cn.ixneto.appring.component.network.BusinessError;
import cn.ixneto.appring.component.network.TypedJsonHandler;
import cn.ixneto.appring.k2.entity.SplashAdBean;
import cn.ixneto.appring.k2.utils.StringUtils2;
import cn.ixneto.appring.utils.ToastUtils2;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

class SplashAdCallback extends TypedJsonHandler<SplashAdBean> {

    final SplashActivity activity;

    SplashAdCallback(SplashActivity activity, Class<SplashAdBean> clazz) {
        super(clazz);
        this.activity = activity;
    }

    @Override
    protected void onTypedResult(BusinessError error, JSONObject response, JSONArray array, SplashAdBean bean, List<SplashAdBean> beanList) {
        activity.dismissProgress();
        // On an error no image is loaded and no listener is attached, so the default start image
        // stays.
        if (error != null) {
            ToastUtils2.showLongToast(error.getMessage());
        } else {
            // 读取启动图
            activity.loadStartImage(bean.getImageUrl());

            // 启动图点击
            if (StringUtils2.isEmpty(bean.getAdUrl())) {
                // Without an ad URL the image is still shown but nothing becomes clickable.
                return;
            }

            // The image and its layout each get their own listener; SplashAdClickListener, set on
            // the layout, opens the web page and clears navigateOnResume.
            activity.logoImage.setOnClickListener(new SplashAdClickListener2(this, bean));
            activity.logoLayout.setOnClickListener(new SplashAdClickListener(this, bean));
        }
    }
}
