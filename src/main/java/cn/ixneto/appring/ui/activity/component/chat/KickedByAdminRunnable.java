/*
 * When run, shows the kicked-by-admin toast from the RoomActivity's resources and then calls
 * exitRoom on that same activity.
 */
package cn.ixneto.appring.ui.activity.component.chat;

import cn.ixneto.appring.R;
import cn.ixneto.appring.utils.ToastUtils2;

class KickedByAdminRunnable implements Runnable {
    final RoomActivity activity;

    KickedByAdminRunnable(RoomActivity roomActivity) {
        activity = roomActivity;
    }

    @Override
    public void run() {
        ToastUtils2.showShortToast(activity.getString(R.string.kicked_by_admin));
        activity.exitRoom();
    }
}
