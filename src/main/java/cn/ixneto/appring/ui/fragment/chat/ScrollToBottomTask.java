/*
 * Moves the chat list selection to the last message index. With no messages that index is -1.
 */
package cn.ixneto.appring.ui.fragment.chat;

class ScrollToBottomTask implements Runnable {
    final ChatListFragment fragment;

    ScrollToBottomTask(ChatListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        fragment.listView.setSelection(fragment.messages.size() - 1);
    }
}
