/*
 * Sends message 2 to MainActivity's handler, and MainActivityHandler answers it by showing the
 * guide popup.
 */
package cn.ixneto.appring.ui.avtivity.main;

class ShowGuideRunnable implements Runnable {
    final MainActivity activity;

    ShowGuideRunnable(MainActivity mainActivity) {
        this.activity = mainActivity;
    }

    @Override
    public void run() {
        this.activity.handler.sendEmptyMessage(2);
    }
}
