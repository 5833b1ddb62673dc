/*
 * Wires the save action to saveFriend, which sends the edited fields to the server in one request.
 */
package cn.ixneto.appring.k2.ui.watchContacts;

import android.view.View;

class FriendSaveClickListener implements View.OnClickListener{
    final FriendDetailActivity activity;

    FriendSaveClickListener(FriendDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.saveFriend();
    }
}
