/*
 * Disables the hold test button on click and tells the fragment's listener, if any, that a hold
 * started.
 */
package cn.ixneto.appring.ui.fragment.chat;

import android.view.View;

class HoldClickListener implements View.OnClickListener {

    final ChatInputFragment fragment;

    HoldClickListener(ChatInputFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.holdTestButton.setClickable(false);
        // With no listener set, the button is still disabled.
        if (fragment.listener != null) {
            fragment.listener.onHoldStart();
        }
    }
}
