/*
 * Rewinds the scanner's shared sound player to its start when playback ends, so the next play
 * begins from the beginning.
 */
package cn.ixneto.appring.ui.activity.component.right;

import android.media.MediaPlayer;

class ReplayOnCompletionListener implements MediaPlayer.OnCompletionListener {

    final ScanQRCodeActivity activity;

    ReplayOnCompletionListener(ScanQRCodeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        this.activity.scanSoundPlayer.seekTo(0);
    }
}
