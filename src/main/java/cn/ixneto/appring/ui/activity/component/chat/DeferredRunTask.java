/*
 * Runnable whose only work is calling update on the room activity's roomController.
 */
package cn.ixneto.appring.ui.activity.component.chat;

class DeferredRunTask implements Runnable {
    final RoomActivity activity;

    DeferredRunTask(RoomActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        this.activity.roomController.update();
    }
}
