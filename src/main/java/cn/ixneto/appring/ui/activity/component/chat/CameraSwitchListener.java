/*
 * Receives the camera switch callbacks from the RTC library for a RoomActivity, but both callbacks
 * are empty and the stored activity is never read.
 */
package cn.ixneto.appring.ui.activity.component.chat;

class CameraSwitchListener implements com.qiniu.droid.rtc.CameraSwitchCallback {
    final RoomActivity activity;

    CameraSwitchListener(RoomActivity roomActivity) {
        activity = roomActivity;
    }

    @Override
    public void onCameraSwitchDone(boolean frontCamera) {
    }

    @Override
    public void onCameraSwitchError(String errorMessage) {
    }
}
