package cn.ixneto.appring.chat.adapter;

import android.media.MediaPlayer;

/**
 * When playback ends, stops the BaseHolder's voice with the fixed flag, then notifies the
 * adapter's listener if one is set.
 */
class VoiceCompletionListener implements MediaPlayer.OnCompletionListener {

    final ChatAdapter.BaseHolder outer;
    final boolean completed;

    VoiceCompletionListener( ChatAdapter.BaseHolder baseHolder, boolean z) {
        this.outer = baseHolder;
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
