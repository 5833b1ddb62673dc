/*
 * Timer task that posts message 4 to MainActivity's handler on each run, so the work runs on that
 * handler's thread and not on the timer thread.
 */
package cn.ixneto.appring.ui.avtivity.main;

import java.util.TimerTask;

class RefreshTask extends TimerTask
{
    /*package*/ RefreshTask(MainActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void run()
    {
        activity.handler.sendEmptyMessage(4);
    }

    private final MainActivity activity;
}
