/*
 * SoundPool load listener for the incoming call screen that starts the ring once its sample is
 * loaded.
 */
package cn.ixneto.appring.ui.activity.component.chat;

import android.media.SoundPool;

class ZenrimexSoundLoadListener implements SoundPool.OnLoadCompleteListener {
    final ZenrimexCallActivity activity;

    ZenrimexSoundLoadListener(ZenrimexCallActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onLoadComplete(SoundPool soundPool, int sampleId, int status) {
        // Only soundIds index 1 with load status 0 starts playback, looping (-1) until its saved
        // stream id is stopped.
        if (sampleId == this.activity.soundIds.get(1).intValue() && status == 0) {
            this.activity.ringStreamId = soundPool.play(this.activity.soundIds.get(1).intValue(), 0.6f, 0.6f, 1, -1, 1.0f);
        }
    }
}
