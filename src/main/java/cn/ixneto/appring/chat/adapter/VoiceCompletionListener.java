/*
 * When voice playback ends, tells the chat holder to stop the voice for the given side, then fires
 * the adapter's event listener, if one is registered, so the caller can refresh.
 */
package cn.ixneto.appring.chat.adapter;

import android.media.MediaPlayer;

class VoiceCompletionListener implements MediaPlayer.OnCompletionListener {

    final ChatAdapter.BaseHolder outer;
    final boolean isCurrentUser;

    VoiceCompletionListener( ChatAdapter.BaseHolder baseHolder, boolean isCurrentUser) {
        this.outer = baseHolder;
        this.isCurrentUser = isCurrentUser;
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        this.outer.stopVoice(this.isCurrentUser);
        if (this.outer.adapter.listener != null) {
            this.outer.adapter.listener.onAdapterEvent();
        }

    }
}
