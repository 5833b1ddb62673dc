/*
 * Runnable that, when run, passes its stored token to the given RoomActivity's
 * roomController.handleToken.
 */
package cn.ixneto.appring.ui.activity.component.chat;

class RoomTokenTask implements Runnable {
    final RoomActivity activity;
    final String token;

    RoomTokenTask(RoomActivity activity, String token) {
        this.activity = activity;
        this.token = token;
    }

    @Override
    public void run() {
        activity.roomController.handleToken(token);
    }
}
