/*
 * When run, joins the RTC room through the activity's manager, using the activity's current
 * roomToken.
 */
package cn.ixneto.appring.ui.activity.component.chat;

class RoomUpdateTask implements Runnable {
    final RoomActivity activity;

    RoomUpdateTask(RoomActivity rtcActivity) {
        activity = rtcActivity;
    }

    @Override
    public void run() {
        activity.rtcManager.joinRoom(activity.roomToken);
    }
}
