/*
 * Puts the room user's nickname on the control fragment. Then it starts the fragment's timer if
 * the activity is admin, and otherwise sets call status 1.
 */
package cn.ixneto.appring.ui.activity.component.chat;

class NicknameUpdateRunnable implements Runnable {
    final RoomActivity activity;

    NicknameUpdateRunnable(RoomActivity roomActivity) {
        activity = roomActivity;
    }

    @Override
    public void run() {
        activity.controlFragment.setName(activity.userInfo.getNickName());
        if (activity.isAdmin) {
            activity.controlFragment.startTimer();
        } else {
            activity.controlFragment.setCallStatus(1);
        }
    }
}
