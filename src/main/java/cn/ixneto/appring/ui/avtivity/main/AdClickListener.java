/*
 * Click handler that opens the splash ad's title and URL in WebViewActivity with sharing enabled,
 * reaching the splash screen through the callback that created it.
 */
package cn.ixneto.appring.ui.avtivity.main;

import android.content.Intent;
import android.view.View;

import cn.ixneto.appring.k2.entity.SplashAdBean;
import cn.ixneto.appring.ui.avtivity.component.right.WebViewActivity;

class AdClickListener implements View.OnClickListener
{
    /*package*/ AdClickListener(SplashAdCallback outer, SplashAdBean bean)
    {
        this.outer = outer;
        this.bean = bean;
    }

    @Override
    public void onClick(View view)
    {
        Intent intent = new Intent(outer.activity, WebViewActivity.class);
        intent.putExtra("TITLE", bean.getTitle());
        intent.putExtra("URL_TO_OPEN", bean.getAdUrl());
        intent.putExtra("NEED_SHARE", true);
        // This is cleared before leaving so that a pending SplashTimeoutTask sends no navigation
        // message while the web page is shown.
        outer.activity.autoNavigate = false;
        outer.activity.startActivityForResult(intent, 101);
    }

    private final SplashAdCallback outer;
    private final SplashAdBean bean;
}
