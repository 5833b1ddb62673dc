package cn.ixneto.appring.ui.activity.component.chat;

import java.nio.ByteBuffer;

class RawFrameListener implements com.qiniu.droid.rtc.i {

    final RoomActivity activity;

    RawFrameListener(RoomActivity activity) {
        this.activity = activity;
    }

    @Override
    public void a(String userId, ByteBuffer buffer, int width, int height, int format, int rotation) {
    }
}
