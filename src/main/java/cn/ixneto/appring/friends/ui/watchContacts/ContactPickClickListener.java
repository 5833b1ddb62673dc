/*
 * Click handler on AddFriendActivity that asks ContactUtils to request contact permission. It
 * skips null views and repeat taps within 300 ms, so the request is not fired twice.
 */
package cn.ixneto.appring.friends.ui.watchContacts;

import android.view.View;

import cn.ixneto.appring.aspect.DoubleClickChecker;
import cn.ixneto.appring.utils.ContactUtils;

class ContactPickClickListener implements View.OnClickListener {
    final AddFriendActivity activity;

    ContactPickClickListener(AddFriendActivity addFriendActivity) {
        this.activity = addFriendActivity;
    }

    @Override
    public void onClick(View v) {
        // ignore clicks repeated within 300 ms
        if (v == null || DoubleClickChecker.isFastDoubleClick(v, 300L)) {
            return;
        }
        ContactUtils.requestContactPermission(activity);
    }

}
