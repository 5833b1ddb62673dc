/*
 * Implements the RTC library's raw-frame callback with an empty body, so each frame's buffer,
 * size, format and rotation are ignored.
 */
package cn.ixneto.appring.ui.activity.component.chat;

import java.nio.ByteBuffer;

class RawFrameListener implements com.qiniu.droid.rtc.RawFrameListener {

    final RoomActivity activity;

    RawFrameListener(RoomActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onRawFrame(String userId, ByteBuffer buffer, int width, int height, int format, int rotation) {
    }
}
