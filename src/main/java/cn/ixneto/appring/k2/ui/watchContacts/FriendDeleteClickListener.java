/*
 * Wires the delete button to deleteFriend, which posts the removal request at once with no
 * confirmation step.
 */
package cn.ixneto.appring.k2.ui.watchContacts;

import android.view.View;

class FriendDeleteClickListener implements View.OnClickListener{
    final FriendDetailActivity activity;

    FriendDeleteClickListener(FriendDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.deleteFriend();
    }
}
