/*
 * Scrolls the chat list to its last message and then sets showUnreadHint; with an empty chatBeans
 * the position passed is -1.
 */
package cn.ixneto.appring.ui.chat;

class ChatListScrollToEndRunnable implements Runnable{

    final ChatListFragment fragment;

    ChatListScrollToEndRunnable(ChatListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        fragment.listView.setSelection(fragment.chatBeans.size() - 1);
        fragment.showUnreadHint = true;
    }

}
