/*
 * Blocks its thread on activity.lock until mapReady is true, then sends message 1 so that
 * ActivityHandler draws pathTraceList.
 */
package cn.ixneto.appring.ui.avtivity.component.path;

class WaitMapRunnable implements Runnable {
    final MDPathHistoryActivity activity;

    WaitMapRunnable(MDPathHistoryActivity a) {
        activity = a;
    }

    @Override
    public void run() {
        synchronized (activity.lock) {
            while (!activity.mapReady) {
                try {
                    // An interrupt is only logged and the loop waits again, so only a true
                    // mapReady ends it.
                    activity.lock.wait();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }

        activity.activityHelper.sendEmptyMessage(1);
    }
}
