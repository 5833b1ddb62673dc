/*
 * Passes a kick request from the video view to the room activity only when its isAdmin flag is
 * set; otherwise it logs and drops the request.
 */
package cn.ixneto.appring.ui.activity.component.chat;

import android.util.Log;

import cn.ixneto.appring.ui.custom.widget.RTCVideoView;

class KickPlayerListener implements RTCVideoView.OnKickListener {
    final RoomActivity activity;

    KickPlayerListener(RoomActivity rtcActivity) {
        activity = rtcActivity;
    }

    @Override
    public void onKick(String userId) {
        if (!activity.isAdmin) {
            Log.i("RoomActivity", "Only admin user can kick a player!");
            return;
        }
        activity.kickPlayer(userId);
    }
}
