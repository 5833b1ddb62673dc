/*
 * Forwards a row's switch changes to the adapter's listener, using the position fixed at
 * construction. The isPressed check passes only touch-driven changes, so setChecked calls made
 * while rebinding report nothing.
 */
package cn.ixneto.appring.chat.adapter;

import android.widget.CompoundButton;

class ForbiddenTimeSwitchListener implements CompoundButton.OnCheckedChangeListener {

    final int position;
    final ForbiddenTimeAdapter adapter;

    ForbiddenTimeSwitchListener(ForbiddenTimeAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (buttonView.isPressed()) {
            adapter.listener.onValidChanged(position, isChecked);
        }
    }
}
