/*
 * Stops the ringing stream, plays a one-shot notice sound and toasts a call-over tip.
 */
package cn.ixneto.appring.ui.activity.component.chat;

import cn.ixneto.appring.R;
import cn.ixneto.appring.utils.ToastUtils2;

class CallOverTipTask implements Runnable {
    final RoomActivity activity;

    CallOverTipTask(RoomActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        this.activity.soundPool.stop(this.activity.ringStreamId);
        // Plays the sound at index 2 of soundIds once (loop 0) at 0.6 volume on both channels, at
        // normal rate.
        this.activity.soundPool.play(this.activity.soundIds.get(2).intValue(), 0.6f, 0.6f, 1, 0, 1.0f);
        ToastUtils2.showShortToast(this.activity.getString(R.string.tip_call_over_other));
    }
}
