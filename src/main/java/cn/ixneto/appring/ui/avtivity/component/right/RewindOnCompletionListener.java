package cn.ixneto.appring.ui.avtivity.component.right;

import android.media.MediaPlayer;

/**
 * Set only on the activity's own player, so activity.mediaPlayer is the player that just finished.
 */
class RewindOnCompletionListener implements MediaPlayer.OnCompletionListener{
    final ScanQRCodeActivity activity;
    RewindOnCompletionListener(ScanQRCodeActivity activity){
        this.activity = activity;
    }
    @Override
    public void onCompletion(MediaPlayer mp) {
        // When the beep has finished playing, rewind to queue up another one.
        activity.mediaPlayer.seekTo(0);
    }
}
