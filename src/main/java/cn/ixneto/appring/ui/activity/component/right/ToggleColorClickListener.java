/*
 * Recolors ChooseRelationActivity's right action text on each click it receives. The text turns
 * blue when the agreement checkbox is checked and gray when it is not, so its look follows the
 * checkbox state.
 */
package cn.ixneto.appring.ui.activity.component.right;

import android.view.View;

import cn.ixneto.appring.R;

class ToggleColorClickListener implements View.OnClickListener {
    ChooseRelationActivity activity;

    ToggleColorClickListener(ChooseRelationActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (activity.agreementCheckBox.isChecked()) {
            activity.rightActionView.setTextColor(activity.getResources().getColor(R.color.blue));
        } else {
            activity.rightActionView.setTextColor(activity.getResources().getColor(R.color.gray_20));
        }
    }
}
