/*
 * Camera-switch button handler. Each click goes to ControlFragment's listener.onSwitchCamera,
 * which is read when the click happens and is not null-checked.
 */
package cn.ixneto.appring.ui.fragment.chat;

import android.view.View;

class ControlSecondClickListener implements View.OnClickListener {
    final ControlFragment controlFragment;

    ControlSecondClickListener(ControlFragment controlFragment) {
        this.controlFragment = controlFragment;
    }

    @Override
    public void onClick(View view) {
        controlFragment.listener.onSwitchCamera();
    }
}
