/*
 * Hang-up button handler. Each click goes to the ControlFragment listener's onHangUp, with no null
 * check.
 */
package cn.ixneto.appring.ui.fragment.chat;

import android.view.View;

class ControlFirstClickListener implements View.OnClickListener {
    final ControlFragment controlFragment;

    ControlFirstClickListener(ControlFragment controlFragment) {
        this.controlFragment = controlFragment;
    }

    @Override
    public void onClick(View view) {
        controlFragment.listener.onHangUp();
    }
}
