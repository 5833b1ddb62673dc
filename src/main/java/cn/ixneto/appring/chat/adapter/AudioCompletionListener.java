package cn.ixneto.appring.chat.adapter;

import android.media.MediaPlayer;

/**
 * When playback ends, stops the holder's voice using the flag fixed at creation, then notifies the
 * adapter's listener if one is set.
 */
class AudioCompletionListener implements MediaPlayer.OnCompletionListener {

    final ChatAdapter.OtherMagicVoiceHolder outer;
    final boolean completed;

    AudioCompletionListener( ChatAdapter.OtherMagicVoiceHolder otherMagicVoiceHolder, boolean z) {
        this.outer = otherMagicVoiceHolder;
        this.completed = z;
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        this.outer.stopVoice(this.completed);
        if (this.outer.adapter.listener != null) {
            this.outer.adapter.listener.onAdapterEvent();
        }

    }
}
