/*
 * When the beep sound finishes, rewinds beepPlayer to the start, so the next start() plays it from
 * the beginning.
 */
package cn.ixneto.appring.friends.ui.watchContacts;

import android.media.MediaPlayer;

class ReplayOnCompletionListener implements MediaPlayer.OnCompletionListener {
    final AddFriendByQRActivity activity;

    ReplayOnCompletionListener(AddFriendByQRActivity addFriendByQRActivity) {
        this.activity = addFriendByQRActivity;
    }

    @Override
    public void onCompletion(MediaPlayer player) {
        activity.beepPlayer.seekTo(0);
    }
}
