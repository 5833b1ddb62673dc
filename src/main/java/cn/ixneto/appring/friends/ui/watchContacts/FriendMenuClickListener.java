package cn.ixneto.appring.friends.ui.watchContacts;

import android.view.View;

import cn.ixneto.appring.aspect.DoubleClickChecker;

class FriendMenuClickListener implements View.OnClickListener {
    final FriendMenuFragment fragment;

    FriendMenuClickListener(FriendMenuFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        // ignore clicks repeated within 300 ms
        if (v == null || DoubleClickChecker.isFastDoubleClick(v, 300L)) {
            return;
        }
        // The listener is optional; it is told before the menu is dismissed, and the menu closes whether
        // or not one is set.
        if (fragment.listener != null) {
            fragment.listener.onAddManually();
        }
        fragment.dismiss();
    }

}
