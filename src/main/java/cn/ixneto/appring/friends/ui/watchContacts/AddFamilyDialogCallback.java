/*
 * Fills et_content_phone with the number picked from a dialog, taken from list_number at the given
 * position. It then clears list_number, so the list must be set again before the next pick, and
 * its entries must cast to CharSequence.
 */
package cn.ixneto.appring.friends.ui.watchContacts;

import cn.ixneto.appring.ui.fragment.dialog.a.OnValueChangeListener;

class AddFamilyDialogCallback implements OnValueChangeListener {
    final AddFamilyActivity activity;

    AddFamilyDialogCallback(AddFamilyActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onValueChanged(int position) {
        activity.et_content_phone.setText((CharSequence) activity.list_number.get(position));
        activity.list_number = null;
    }
}
