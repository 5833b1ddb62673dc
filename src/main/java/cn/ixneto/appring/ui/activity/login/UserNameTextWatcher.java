package cn.ixneto.appring.ui.activity.login;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Clears the password field whenever the user name changes.
 */
class UserNameTextWatcher implements TextWatcher {

    final LoginActivity activity;

    /*package*/ UserNameTextWatcher(LoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        activity.runOnUiThread(new ClearPasswordRunnable(this));
    }
}
