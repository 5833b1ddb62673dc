/*
 * Writes the number picked in the phone dialog, found by index in phoneNumbers, into the
 * activity's phone field, then clears the pending list.
 */
package cn.ixneto.appring.friends.ui.watchContacts;

import cn.ixneto.appring.ui.fragment.dialog.a.OnValueChangeListener;

class PhoneChoiceListener implements OnValueChangeListener {
	final FamilyDetailActivity activity;

	PhoneChoiceListener(FamilyDetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onValueChanged(int picker) {
		activity.phoneEdit.setText(activity.phoneNumbers.get(picker));
		activity.phoneNumbers = null;
	}
}
