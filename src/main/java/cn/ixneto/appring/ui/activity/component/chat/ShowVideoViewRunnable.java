/*
 * Shows an RTC video view and updates its enabled state and audio view. It then lays out the
 * room's views by count and reveals the control fragment once enough views are present.
 */
package cn.ixneto.appring.ui.activity.component.chat;

import android.app.FragmentTransaction;

import cn.ixneto.appring.ui.custom.widget.RTCVideoView;

class ShowVideoViewRunnable implements Runnable {
    final RoomActivity activity;
    final RTCVideoView view;
    final boolean enabled;
    final boolean showAudioView;
    final boolean audioOnly;
    final int count;

    ShowVideoViewRunnable(RoomActivity roomActivity, RTCVideoView videoView, boolean enabled, boolean showAudioView, boolean audioOnly, int count) {
        activity = roomActivity;
        view = videoView;
        this.enabled = enabled;
        this.showAudioView = showAudioView;
        this.audioOnly = audioOnly;
        this.count = count;
    }

    @Override
    public void run() {
        view.setVisible(true);
        view.updateState(enabled);
        // The audio view is shown unless the view is audio-only and showAudioView is false. The
        // view's position in the list is passed on.
        if (showAudioView || !audioOnly) {
            view.setAudioViewVisible(activity.videoViews.indexOf(view));
        }
        // Up to 5 views, all views are laid out again. Beyond that, only this view is placed,
        // using count and count - 1.
        if (count <= 5) {
            activity.layoutVideoViews(count, activity.videoViews);
        } else {
            activity.updateVideoLayout(count, count - 1, view);
        }
        // From 3 views on, the control fragment fades in. commitAllowingStateLoss lets the commit
        // run even after the activity's state has been saved.
        if (count >= 3) {
            activity.controlFragmentVisible = true;
            FragmentTransaction beginTransaction = activity.getFragmentManager().beginTransaction();
            beginTransaction.show(activity.controlFragment);
            beginTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
            beginTransaction.commitAllowingStateLoss();
        }
    }
}
