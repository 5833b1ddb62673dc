/*
 * When the user-name field loses focus, looks up a password saved under the entered user name in
 * the login_data preferences. If isBlank reports that password as not blank, it fills the password
 * field with it.
 */
package cn.ixneto.appring.ui.avtivity.login;

import android.view.View;

import cn.ixneto.appring.k2.utils.ChinaPhoneUtils;
import cn.ixneto.appring.utils.PreferenceUtils;

class UserNameFocusListener implements View.OnFocusChangeListener {
    final LoginActivity activity;

    UserNameFocusListener(LoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (!hasFocus) {
            String savedPassword = PreferenceUtils.getString("cn.ixneto.appring.login_data", activity.getUserName());
            if (!ChinaPhoneUtils.isBlank(savedPassword)) {
                activity.passwordEdit.setText(savedPassword);
            }
        }
    }
}
