/*
 * When the phone field loses focus, reads the password stored under the entered phone number in
 * the cn.ixneto.appring.login_data preferences and puts it into the password field.
 * LoginResponseCallback writes that entry after a successful login.
 */
package cn.ixneto.appring.ui.activity.login;

import android.view.View;

import cn.ixneto.appring.k2.utils.StringUtils2;
import cn.ixneto.appring.utils.PreferenceUtils;

/**
* Fills in the saved password when the phone number field loses focus.
*/
final class LoginFocusListener implements View.OnFocusChangeListener {

    final LoginActivity activity;

    /*package*/ LoginFocusListener(LoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (!hasFocus) {
            String password = PreferenceUtils.getStringOrEmpty("cn.ixneto.appring.login_data",
                    activity.getPhoneNumber());
            // An empty result, as for a phone number never logged in here, leaves the password
            // field as it is.
            if (!StringUtils2.isEmpty(password)) {
                activity.passwordEdit.setText(password);
            }
        }
    }
}
