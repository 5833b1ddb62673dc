/*
 * Test button handler. It starts a hold through the listener's onHoldStart, then leaves the test
 * button unclickable. Nothing here sends or cancels the hold.
 */
package cn.ixneto.appring.ui.fragment.chat;

import android.view.View;

class TestHoldClickListener implements View.OnClickListener {
    final ChatInputFragment fragment;

    TestHoldClickListener(ChatInputFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        //stop double click
        fragment.holdTestButton.setClickable(false);
        if (fragment.listener != null) {
            fragment.listener.onHoldStart();
        }
    }
}
