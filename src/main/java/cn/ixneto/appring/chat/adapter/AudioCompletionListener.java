/*
 * When a voice clip's MediaPlayer finishes, stops the voice on the holder for the given side
 * (current user or not), then tells the adapter's listener, if one is set, so the screen can
 * react.
 */
package cn.ixneto.appring.chat.adapter;

import android.media.MediaPlayer;

class AudioCompletionListener implements MediaPlayer.OnCompletionListener {

    final ChatAdapter.OtherMagicVoiceHolder outer;
    final boolean isCurrentUser;

    AudioCompletionListener( ChatAdapter.OtherMagicVoiceHolder otherMagicVoiceHolder, boolean isCurrentUser) {
        this.outer = otherMagicVoiceHolder;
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
