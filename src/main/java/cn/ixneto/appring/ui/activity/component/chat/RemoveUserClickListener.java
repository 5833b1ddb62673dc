package cn.ixneto.appring.ui.activity.component.chat;

import android.content.DialogInterface;

/**
 * Passes the stored userId to rtcManager.kickOutUser, which kicks that user out, whichever dialog
 * button was pressed.
 */
class RemoveUserClickListener implements DialogInterface.OnClickListener {
    final RoomActivity activity;
    final String userId;

    RemoveUserClickListener(RoomActivity roomActivity, String userId) {
        activity = roomActivity;
        this.userId = userId;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.rtcManager.kickOutUser(userId);
    }
}
