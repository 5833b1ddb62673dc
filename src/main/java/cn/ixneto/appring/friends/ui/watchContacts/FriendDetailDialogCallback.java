/*
 * Fills phoneNumEdit with the number picked from a dialog, taken from phoneNumbers at the given
 * position. It then clears phoneNumbers, so the list must be set again before the next pick, and
 * its entries must cast to CharSequence.
 */
package cn.ixneto.appring.friends.ui.watchContacts;

import cn.ixneto.appring.ui.fragment.dialog.a.OnValueChangeListener;

class FriendDetailDialogCallback implements OnValueChangeListener {
    final FriendDetailActivity activity;

    FriendDetailDialogCallback(FriendDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onValueChanged(int position) {
        activity.phoneNumEdit.setText((CharSequence) activity.phoneNumbers.get(position));
        activity.phoneNumbers = null;
    }
}
