package cn.ixneto.appring.ui.activity.component.path;

class MessageWaiter implements Runnable {

    final MDPathHistoryActivity activity;

    MessageWaiter(MDPathHistoryActivity activity) {
        this.activity = activity;
    }

    /**
     * Blocks the calling thread until overlayReady; an interrupt is printed and ends the task.
     * After that, message 1 makes the handler draw the path.
     */
    @Override public void run() {
        synchronized (activity.lock) {
            while (!activity.overlayReady) {
                try {
                    activity.lock.wait();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                    Thread.currentThread().interrupt();
                    return;
                }
            }
        }
        activity.mHandler.sendEmptyMessage(1);
    }
}
