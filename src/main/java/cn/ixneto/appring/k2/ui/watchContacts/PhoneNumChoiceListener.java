/*
 * Puts the number picked in the list dialog into the phone field, then clears the stored list so a
 * later pick starts fresh.
 */
package cn.ixneto.appring.k2.ui.watchContacts;

import cn.ixneto.appring.ui.fragment.dialog.callback.IndexSelectionListener;

class PhoneNumChoiceListener implements IndexSelectionListener {
    final FamilyDetailActivity activity;

    PhoneNumChoiceListener(FamilyDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onIndexSelected(int i) {
        activity.phoneNumEdit.setText(activity.phoneNumbers.get(i));
        activity.phoneNumbers = null;
    }
}
