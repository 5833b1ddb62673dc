/*
 * Opens the ad's link in the in-app web view with its title and sharing on, and starts it for a
 * result so SplashActivity's onActivityResult sends MSG_NAVIGATE when the user comes back.
 */
package cn.ixneto.appring.ui.activity.main;

import android.content.Intent;
import android.view.View;

import cn.ixneto.appring.aspect.DebounceClick;
import cn.ixneto.appring.k2.entity.SplashAdBean;
import cn.ixneto.appring.ui.activity.component.right.WebViewActivity;

class SplashAdClickListener implements View.OnClickListener {

    final SplashAdCallback callback;
    final SplashAdBean ad;

    SplashAdClickListener(SplashAdCallback callback, SplashAdBean ad) {
        this.callback = callback;
        this.ad = ad;
    }

    // 防重复点击（300ms）
    @Override
    @DebounceClick
    public void onClick(View v) {
        // The listener holds the callback rather than the activity, so each activity field is
        // reached through callback.activity.
        Intent intent = new Intent(callback.activity, WebViewActivity.class);
        intent.putExtra("TITLE", ad.getTitle());
        intent.putExtra("URL_TO_OPEN", ad.getAdUrl());
        // NEED_SHARE is always true for ad pages.
        intent.putExtra("NEED_SHARE", true);
        // Cleared before leaving so the return from the ad doesn't navigate on resume.
        // REQUEST_CODE_AD is the code onActivityResult handles.
        callback.activity.navigateOnResume = false;
        callback.activity.startActivityForResult(intent, callback.activity.REQUEST_CODE_AD);
    }
}
