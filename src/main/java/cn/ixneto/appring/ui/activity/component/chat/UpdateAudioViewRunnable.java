package cn.ixneto.appring.ui.activity.component.chat;

import android.view.View;

import cn.ixneto.appring.ui.custom.widget.RTCVideoView;

/**
 * Finds the video view for a key and sets its audio view visibility and enabled state. An unknown
 * key changes nothing.
 */
class UpdateAudioViewRunnable implements Runnable {
    final RoomActivity activity;
    final String key;
    final boolean showAudio;
    final boolean enabled;

    UpdateAudioViewRunnable(RoomActivity roomActivity, String key, boolean showAudio, boolean enabled) {
        activity = roomActivity;
        this.key = key;
        this.showAudio = showAudio;
        this.enabled = enabled;
    }

    @Override
    public void run() {
        RTCVideoView view = activity.findVideoView(key);
        if (view != null) {
            // Visibility changes only when it differs from what is requested, so a view that is
            // already visible is not set again. The enabled state is updated either way.
            if (showAudio && view.getAudioViewVisibility() != View.VISIBLE) {
                view.setAudioViewVisible(activity.videoViews.indexOf(view));
            } else if (!showAudio && view.getAudioViewVisibility() != View.INVISIBLE) {
                view.setAudioViewInvisible();
            }
            view.updateState(enabled);
        }
    }
}
