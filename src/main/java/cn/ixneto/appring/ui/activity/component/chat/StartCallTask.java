/*
 * Runnable that joins the named room at most once, guarded by the activity's joined flag.
 */
package cn.ixneto.appring.ui.activity.component.chat;

class StartCallTask implements Runnable {
    final RoomActivity activity;
    final String roomName;

    StartCallTask(RoomActivity activity, String roomName) {
        this.activity = activity;
        this.roomName = roomName;
    }

    @Override
    public void run() {
        if (!this.activity.joined) {
            // The flag is set before joinRoom so a second posted task does nothing.
            this.activity.joined = true;
            this.activity.joinRoom(this.roomName);
        }
    }
}
