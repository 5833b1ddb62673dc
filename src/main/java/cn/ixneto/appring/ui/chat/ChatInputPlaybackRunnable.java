/*
 * Delayed task that calls onDisconnected on the fragment's context, which it reaches through the
 * click listener that created it; that context must implement Callbacks.OnStatusCallback.
 */
package cn.ixneto.appring.ui.chat;

import cn.ixneto.appring.callback2.Callbacks;

class ChatInputPlaybackRunnable implements Runnable {

    final ChatInputButtonClickListener owner;

    ChatInputPlaybackRunnable(ChatInputButtonClickListener owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        ((Callbacks.OnStatusCallback) owner.fragment.context).onDisconnected();
    }

}
