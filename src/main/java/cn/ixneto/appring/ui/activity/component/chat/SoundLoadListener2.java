/*
 * Starts the ring tone once its sample finishes loading, but only for sample key 1, load status 0
 * and a call that is not yet connected.
 */
package cn.ixneto.appring.ui.activity.component.chat;

import android.media.SoundPool;
import android.util.Log;

class SoundLoadListener2 implements SoundPool.OnLoadCompleteListener {
    final RoomActivity activity;

    SoundLoadListener2(RoomActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onLoadComplete(SoundPool soundPool, int sampleId, int status) {

        if (sampleId == activity.soundIds.get(1) && status == 0 && !activity.callConnected){
            // Loop -1 repeats the sound until it is stopped, so the stream id is kept in
            // ringStreamId for stopping it.
            int play = activity.ringStreamId = soundPool.play(activity.soundIds.get(1), 0.6F, 0.6F, 1, -1, 1.0F);
            Log.d("RoomActivity", "paly="+play);
        }
    }

}
