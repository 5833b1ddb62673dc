/*
 * Toggles ResetPassActivity's newPassEdit between plain and masked text by swapping the field's
 * transformation method whenever the bound check box changes state.
 */
package cn.ixneto.appring.ui.activity.login;

import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.widget.CompoundButton;

//设置密码框的明文密文切换按钮的监听器
class ResetPasswordVisibilityListener implements
        CompoundButton.OnCheckedChangeListener {
    final ResetPassActivity activity;

    ResetPasswordVisibilityListener(ResetPassActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView,
                                 boolean isChecked) {
        // Changing the transformation method only alters how the text is drawn; the characters
        // stored in the field stay the same.
        if (isChecked) {
            // 按钮状态设置为选中时，密码框显示密码
            activity.newPassEdit
                    .setTransformationMethod(HideReturnsTransformationMethod
                            .getInstance());
        } else {
            // 按钮状态设置为未选中时，密码框隐藏密码
            activity.newPassEdit
                    .setTransformationMethod(PasswordTransformationMethod
                            .getInstance());
        }
    }
}
