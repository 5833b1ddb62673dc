/*
 * Delayed splash action: sends message 100 to the handler unless a click has already cleared
 * autoNavigate.
 */
package cn.ixneto.appring.ui.avtivity.main;

class SplashTimeoutTask implements Runnable
{
    /*package*/ SplashTimeoutTask(SplashActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void run()
    {
        // 自动跳转未被取消时进行跳转
        if (activity.autoNavigate)
            activity.handler.sendEmptyMessage(100);
    }

    private final SplashActivity activity;
}
