package cn.ixneto.appring.friends.ui.watchContacts;

import android.view.View;

import cn.ixneto.appring.aspect.DoubleClickChecker;

class ScanQRClickListener implements View.OnClickListener {
    final AddFriendByQRActivity activity;

    ScanQRClickListener(AddFriendByQRActivity addFriendByQRActivity) {
        this.activity = addFriendByQRActivity;
    }

    @Override
    public void onClick(View v) {
        // ignore clicks repeated within 300 ms
        if (v == null || DoubleClickChecker.isFastDoubleClick(v, 300L)) {
            return;
        }
        // The click only calls handleBackAction on the activity, and taps repeated within 300 ms are
        // ignored.
        activity.handleBackAction();
    }
}
