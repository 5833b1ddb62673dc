/*
 * Runnable that sends MSG_NAVIGATE only while navigateOnResume is still true, so a skip or retry
 * click that cleared the flag first suppresses it.
 */
package cn.ixneto.appring.ui.activity.main;

class SplashTimeoutTask implements Runnable {
    final SplashActivity splashActivity;

    SplashTimeoutTask(SplashActivity splashActivity) {
        this.splashActivity = splashActivity;
    }

    @Override
    public void run() {
        if (splashActivity.navigateOnResume) {
            splashActivity.mHandler.sendEmptyMessage(SplashActivity.MSG_NAVIGATE);
        }
    }
}
