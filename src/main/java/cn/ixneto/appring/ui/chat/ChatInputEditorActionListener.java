/*
 * Sends the typed chat text when the keyboard's send action fires: the text goes to the fragment's
 * context through its onError callback, and the field is then cleared.
 */
package cn.ixneto.appring.ui.chat;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import cn.ixneto.appring.callback2.Callbacks;

class ChatInputEditorActionListener implements TextView.OnEditorActionListener {

    final ChatInputFragment fragment;

    ChatInputEditorActionListener(ChatInputFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Only IME_ACTION_SEND is consumed; any other action returns false so the default editor
        // handling still runs. The context must implement Callbacks.OnErrorCallback, or the cast
        // throws ClassCastException.
        switch (actionId) {
            case EditorInfo.IME_ACTION_SEND:
                ((Callbacks.OnErrorCallback) fragment.context).onError(fragment.chatInput.getText().toString());
                fragment.chatInput.setText("");
                return true;
            default:
        }
        return false;
    }

}
