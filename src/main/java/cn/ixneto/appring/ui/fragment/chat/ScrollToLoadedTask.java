/*
 * Runnable that scrolls the chat list to a row chosen from the static new-message count.
 */
package cn.ixneto.appring.ui.fragment.chat;

class ScrollToLoadedTask implements Runnable {

    final ChatListFragment fragment ;

    ScrollToLoadedTask(ChatListFragment fragment) {
        this.fragment = fragment;
    }
    @Override
    public void run() {
        // A count of 5 selects row 4; a count of zero or less is passed on unchanged.
        fragment.listView.setSelection(ChatListFragment.newMessageCount>0?ChatListFragment.newMessageCount-1:ChatListFragment.newMessageCount);
    }
}
