/*
 * Skip button handler that goes straight to the login screen, without the stored auto-login check
 * that message 100 performs.
 */
package cn.ixneto.appring.ui.avtivity.main;

import android.view.View;

class SplashSkipClickListener implements View.OnClickListener
{
    /*package*/ SplashSkipClickListener(SplashActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onClick(View view)
    {
        // 转到登录
        activity.navigateToLogin();
    }

    private final SplashActivity activity;
}
