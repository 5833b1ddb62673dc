/*
 * Shows or masks the new-password field as its checkbox toggles. Checked installs a transformation
 * that displays plain text, and unchecked restores dot masking.
 */
package cn.ixneto.appring.ui.activity.component.right;

import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.widget.CompoundButton;

class NewPasswordVisibilityListener implements CompoundButton.OnCheckedChangeListener {
    final AlterPasswdActivity activity;

    NewPasswordVisibilityListener(AlterPasswdActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Only the new-password field changes here; PasswordVisibilityListener handles the
        // old-password field in the same way.
        if (isChecked) {
            activity.newPassEdit.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
        } else {
            activity.newPassEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
        }
    }
}
