/*
 * SoundPool load listener that starts the ringing sound once its sample finishes loading.
 */
package cn.ixneto.appring.ui.activity.component.chat;

import android.media.SoundPool;

class SoundLoadListener implements SoundPool.OnLoadCompleteListener {
    final CallActivity activity;

    SoundLoadListener(CallActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onLoadComplete(SoundPool soundPool, int sampleId, int status) {
        // Acts only for soundIds index 1 loading with status 0 (success); loop count -1 repeats
        // until stopped, so the stream id is saved.
        if (sampleId == this.activity.soundIds.get(1).intValue() && status == 0) {
            this.activity.ringStreamId = soundPool.play(this.activity.soundIds.get(1).intValue(), 0.6f, 0.6f, 1, -1, 1.0f);
        }
    }
}
