/*
 * When an entry is picked from the choice list, copies phoneNumbers at that position into the
 * phone field and then clears the list; pos must lie within the list.
 */
package cn.ixneto.appring.friends.ui.watchContacts;

import cn.ixneto.appring.ui.fragment.dialog.a.OnValueChangeListener;

class IconChoiceListener implements OnValueChangeListener {
    final AddFriendActivity activity;

    IconChoiceListener(AddFriendActivity addFriendActivity) {
        this.activity = addFriendActivity;
    }

    @Override
    public void onValueChanged(int pos) {
        activity.phoneEdit.setText(activity.phoneNumbers.get(pos));
        activity.phoneNumbers = null;
    }
}
