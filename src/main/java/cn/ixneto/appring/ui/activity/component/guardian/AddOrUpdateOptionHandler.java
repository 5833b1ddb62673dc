/*
 * Fills the phone field from phoneNumList using the index the picker reports, then clears the
 * list, so each list serves exactly one pick.
 */
package cn.ixneto.appring.ui.activity.component.guardian;

import cn.ixneto.appring.ui.fragment.dialog.a.OnValueChangeListener;

class AddOrUpdateOptionHandler implements OnValueChangeListener {
    final AddOrUpdateGuardianActivity activity;

    AddOrUpdateOptionHandler(AddOrUpdateGuardianActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onValueChanged(int value) {
        activity.telEt.setContent(activity.phoneNumList.get(value));
        activity.phoneNumList = null;
    }
}
