/*
 * Shows voice chat messages from the messages list and sets which ones show their time. Tapping an
 * item plays, stops or downloads its voice through the adapter's view holder. Appended batches
 * scroll to the bottom, and prepended batches scroll to the last new item. Pull-to-refresh asks
 * the listener to load more. Create it with newInstance, which makes the list and sets the
 * listener. The default constructor leaves both null.
 */
package cn.ixneto.appring.ui.fragment.chat;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import cn.ixneto.appring.R;
import cn.ixneto.appring.common.log.Logger;
import cn.ixneto.appring.data.bean.chat.ChatBean;
import cn.ixneto.appring.ui.adapter.chat.ChatAdapter;

import java.util.ArrayList;
import java.util.List;

public class ChatListFragment extends Fragment implements AdapterView.OnItemClickListener, SwipeRefreshLayout.OnRefreshListener {

    private static final String TAG = "ChatListFragment";
    /**
     * Static, so it is shared by all instances. prependMessages sets it to the batch size, and
     * ScrollToNewMessagesTask reads it.
     */
    static int newMessageCount;
    ArrayList<ChatBean> messages;
    ListView listView;
    private ChatAdapter adapter;
    private SwipeRefreshLayout refreshLayout;
    private ChatListListener listener;
    /**
     * Holder of the last tapped item. stopCurrentHolder uses it to stop playback.
     */
    ChatAdapter.MessageViewHolder currentHolder = null;

    public ChatListFragment() {
    }

    public interface ChatListListener {
        void onMessageRead(ChatBean chatBean);

        void onLoadRequested();
    }

    private void initMessages() {
        messages = new ArrayList<>();
    }

    private void scrollToNewMessages() {
        // Posted to the list's queue, so the selection runs after the current UI work, including
        // the adapter update.
        listView.post(new ScrollToNewMessagesTask(this));
    }

    /**
     * The first message always shows its time. A later one shows it if it is at least 180 ticks
     * after the previous message, or 360 after the last shown time. Ticks 0, 100, 250, 400 show
     * times at 0 and 400 only. Every flag is recomputed here on each call.
     */
    public void updateTimeVisibility() {
        // Tick of the last message whose time is shown. Message 0 resets it on each call.
        long shownTimeTick = 0;
        for (int pos = 0; pos < messages.size(); pos++) {
            if (pos == 0) {
                ChatBean message = messages.get(pos);
                message.setShowTime(true);
                shownTimeTick = message.getTimeTick();
            } else {
                ChatBean preMessage = messages.get(pos - 1);
                ChatBean message = messages.get(pos);
                boolean showTimeBySeparateInMinutes = message.getTimeTick() - preMessage.getTimeTick() >= 180;
                boolean showTimeByDuration = message.getTimeTick() - shownTimeTick >= 360;
                if (showTimeBySeparateInMinutes || showTimeByDuration) {
                    message.setShowTime(true);
                    shownTimeTick = message.getTimeTick();
                } else {
                    message.setShowTime(false);
                }
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.frag_chat_layout, container, false);
        listView = (ListView) view.findViewById(R.id.chatListView);
        // Messages added before the view existed skipped this step, because the adapter was null.
        // They get their flags here.
        if (messages != null) {
            updateTimeVisibility();
        }
        adapter = new ChatAdapter(getActivity(), messages);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);

        refreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipeRefreshLayout);
        refreshLayout.setOnRefreshListener(this);
        return view;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Logger.info(TAG, "onItemClick,position" + position);
        ChatBean message = adapter.getItem(position);

        Logger.info(TAG, "start to play record,recordFilePath=" + message.getRecordFilePath());

        // Each row stores its holder under one of two tags. The code tries chat_tag_me first and
        // then chat_tag_other.
        currentHolder = (ChatAdapter.MessageViewHolder) view.getTag(R.string.chat_tag_me);
        if (currentHolder == null) {
            currentHolder = (ChatAdapter.MessageViewHolder) view.getTag(R.string.chat_tag_other);
        }
        if (currentHolder != null) {
            // Does nothing while a download is running. Without a local file it starts the
            // download and returns, so a later tap plays the voice.
            if (currentHolder.isDownloading()) {
                return;
            } else if (!currentHolder.hasLocalFile()) {
                currentHolder.downloadVoiceIfNeeded();
                return;
            } else {
                if (currentHolder.isPlaying()) {
                    currentHolder.resetVoiceIcon(currentHolder.isMe);
                } else {
                    currentHolder.playVoice(currentHolder.isMe);
                    // 更新录音阅读状态
                    if (message.getReadFlag() == 0) {
                        listener.onMessageRead(message);
                        message.setReadFlag(1);
                        currentHolder.setReadFlagVisibility(1);
                    }
                }
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stops any voice still playing when the fragment is no longer in front.
        stopCurrentHolder();
    }

    @Override
    public void onRefresh() {
        listener.onLoadRequested();
        // Hides the spinner at once. Loading happens through the listener.
        refreshLayout.setRefreshing(false);
    }

    public void scrollToBottom() {
        listView.post(new ScrollToBottomTask(this));
    }

    public void stopCurrentHolder() {
        if (currentHolder != null && currentHolder.isPlaying()) {
            currentHolder.resetVoiceIcon(currentHolder.isMe);
        }
    }

    public static ChatListFragment newInstance(ChatListListener listener) {
        ChatListFragment fragment = new ChatListFragment();
        fragment.initMessages();
        fragment.setListener(listener);
        return fragment;
    }

    private void setListener(ChatListListener listener) {
        this.listener = listener;
    }

    public void appendMessages(List<ChatBean> messages) {
        // An empty batch returns with nothing changed. If the view is not yet created, the
        // messages are only stored.
        if (messages.size() <= 0) {
            return;
        }
        for (ChatBean message : messages) {
            this.messages.add(message);
        }
        //刷新聊天列表
        if (adapter != null) {
            updateTimeVisibility();
            adapter.setItems(this.messages);
            scrollToBottom();
        }
    }

    public void prependMessages(ArrayList<ChatBean> messages) {
        if (messages.size() <= 0) {
            return;
        }
        // Puts the new batch first and the existing messages after it in a new list. Example: 5
        // prepended to 10 gives 15, and the view then selects index 4.
        ArrayList<ChatBean> mergedMessages = new ArrayList<>();
        for (ChatBean message : messages) {
            mergedMessages.add(message);
        }
        for (ChatBean message : this.messages) {
            mergedMessages.add(message);
        }
        this.messages = mergedMessages;
        if (adapter != null) {
            updateTimeVisibility();
            adapter.setItems(this.messages);
            // Set only when the adapter exists, just before the posted scroll reads it.
            newMessageCount = messages.size();
            scrollToNewMessages();
        }
    }

}
