/*
 * Selects the last item of the prepended batch, at index newMessageCount minus one. A count of 0
 * selects index 0.
 */
package cn.ixneto.appring.ui.fragment.chat;

class ScrollToNewMessagesTask implements Runnable {
    final ChatListFragment fragment;

    ScrollToNewMessagesTask(ChatListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        fragment.listView.setSelection(ChatListFragment.newMessageCount > 0 ? ChatListFragment.newMessageCount - 1 : ChatListFragment.newMessageCount);
    }
}
