/*
 * Switches the chat input between text mode and hold-button mode when a compound button changes
 * state. Checked shows the text field and send button, hides the hold and emoji buttons, focuses
 * the field and opens the keyboard; unchecked reverses each visibility and hides the keyboard.
 */
package cn.ixneto.appring.ui.chat;

import android.view.View;
import android.widget.CompoundButton;

class ChatInputCheckedListener implements CompoundButton.OnCheckedChangeListener {

    final ChatInputFragment fragment;

    ChatInputCheckedListener(ChatInputFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Changes made while the button is not pressed, such as setChecked from code, are ignored
        // and leave the views as they are.
        if (!buttonView.isPressed()) {
            return;
        }
        if (isChecked) {
            fragment.chatInput.setVisibility(View.VISIBLE);
            fragment.holdButton.setVisibility(View.GONE);
            fragment.sendButton.setVisibility(View.VISIBLE);
            fragment.emojiButton.setVisibility(View.GONE);
            fragment.chatInput.requestFocus();
            fragment.showKeyboard();
        } else {
            fragment.chatInput.setVisibility(View.GONE);
            fragment.holdButton.setVisibility(View.VISIBLE);
            fragment.sendButton.setVisibility(View.GONE);
            fragment.emojiButton.setVisibility(View.VISIBLE);
            fragment.hideKeyboard();
        }
    }

}
