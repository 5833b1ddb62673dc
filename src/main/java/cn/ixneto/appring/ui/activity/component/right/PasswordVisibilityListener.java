/*
 * Shows or masks the old-password field as its checkbox toggles. Checked lets the text display
 * plainly, and unchecked puts back the dot masking of PasswordTransformationMethod.
 */
package cn.ixneto.appring.ui.activity.component.right;

import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.widget.CompoundButton;

class PasswordVisibilityListener implements CompoundButton.OnCheckedChangeListener {
    final AlterPasswdActivity activity;

    PasswordVisibilityListener(AlterPasswdActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Only oldPassEdit is touched here; the new-password field has its own listener.
        if (isChecked) {
            activity.oldPassEdit.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
        } else {
            activity.oldPassEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
        }
    }
}
