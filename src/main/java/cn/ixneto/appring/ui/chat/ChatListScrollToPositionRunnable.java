/*
 * Selects the list row just before the static newMessageCount index: a count of 5 selects position
 * 4, while a count of 0 stays at 0 instead of -1.
 */
package cn.ixneto.appring.ui.chat;

class ChatListScrollToPositionRunnable implements Runnable{

    final ChatListFragment fragment;

    ChatListScrollToPositionRunnable(ChatListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        fragment.listView.setSelection(
                ChatListFragment.newMessageCount > 0 ? ChatListFragment.newMessageCount - 1 : ChatListFragment.newMessageCount);
    }

}
