/*
 * Scrolls the chat list so the row at the static ChatListFragment.previousCount position is
 * selected.
 */
package cn.ixneto.appring.ui.chat;

class ChatListScrollRunnable implements Runnable{

    final ChatListFragment fragment;

    ChatListScrollRunnable(ChatListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        fragment.listView.setSelection(ChatListFragment.previousCount);
    }

}
