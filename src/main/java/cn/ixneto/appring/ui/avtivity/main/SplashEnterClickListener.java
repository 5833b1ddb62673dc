/*
 * Enter handler: clears autoNavigate so SplashTimeoutTask won't send message 100 again, then sends
 * message 100 now to trigger the login decision.
 */
package cn.ixneto.appring.ui.avtivity.main;

import android.view.View;

class SplashEnterClickListener implements View.OnClickListener
{
    /*package*/ SplashEnterClickListener(SplashActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onClick(View view)
    {
        activity.autoNavigate = false;
        activity.handler.sendEmptyMessage(100);
    }

    private final SplashActivity activity;
}
