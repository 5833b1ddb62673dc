/*
 * Raw video frame listener for the room activity; onRawFrame has an empty body, so frames get no
 * handling here.
 */
package cn.ixneto.appring.ui.activity.component.chat;

import java.nio.ByteBuffer;

class VideoFrameListener implements com.qiniu.droid.rtc.RawFrameListener {
    final RoomActivity activity;

    VideoFrameListener(RoomActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onRawFrame(String trackId, ByteBuffer data, int size, int width, int height, int fmt) {
    }
}
