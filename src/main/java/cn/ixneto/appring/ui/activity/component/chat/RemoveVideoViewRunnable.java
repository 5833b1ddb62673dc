/*
 * Frees a remote user's video view by key. The view is hidden, removed from the active list and
 * returned to the idle pool, and the remaining views are laid out again. The layout pass and the
 * call-over tip also happen when the key has no view.
 */
package cn.ixneto.appring.ui.activity.component.chat;

import cn.ixneto.appring.R;
import cn.ixneto.appring.ui.custom.widget.RTCVideoView;

class RemoveVideoViewRunnable implements Runnable {
    final RoomActivity activity;
    final String key;

    RemoveVideoViewRunnable(RoomActivity roomActivity, String key) {
        activity = roomActivity;
        this.key = key;
    }

    @Override
    public void run() {
        if (activity.userVideoViews.containsKey(key)) {
            RTCVideoView view = activity.userVideoViews.remove(key);
            view.setVisible(false);
            activity.videoViews.remove(view);
            activity.idleVideoViews.add(view);
        }
        activity.layoutVideoViews(activity.videoViews.size(), activity.videoViews);
        activity.showTip(activity.getString(R.string.tip_call_over_other));
    }
}
