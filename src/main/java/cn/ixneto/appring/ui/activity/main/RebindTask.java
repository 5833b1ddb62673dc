/*
 * Runnable that sends empty message code 1, a track refresh in MainHandler, to the activity's
 * mHandler.
 */
package cn.ixneto.appring.ui.activity.main;

class RebindTask implements Runnable {
    final MainServiceConnection owner;

    RebindTask(MainServiceConnection owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.activity.mHandler.sendEmptyMessage(1);
    }
}
