package cn.ixneto.appring.friends.ui.watchContacts;

import cn.ixneto.appring.ui.fragment.dialog.a.OnValueChangeListener;

class AddFamilyDialogCallback implements OnValueChangeListener {
    final AddFamilyActivity activity;

    AddFamilyDialogCallback(AddFamilyActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onValueChanged(int position) {
        activity.phoneEdit.setText((CharSequence) activity.phoneNumbers.get(position));
        // Cleared after one pick, so phoneNumbers must be filled again before the next callback.
        activity.phoneNumbers = null;
    }
}
