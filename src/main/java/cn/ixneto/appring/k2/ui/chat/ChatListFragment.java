/*
 * Shows the chat message list and plays its voice messages. The host appends new messages or
 * prepends older ones, and either path recomputes which rows show a timestamp and hands the list
 * to the adapter. It then posts a scroll to the bottom or back to the earlier position. Tapping a
 * row finds its VoiceViewHolder and plays, stops or downloads its recording, and the first play of
 * an unread message is reported through ChatListListener. When a started playback completes,
 * onPlaybackComplete moves on to the next visible unread row. Pull-to-refresh asks the listener
 * for history, and the unread banner and the down arrow jump to the top or the bottom.
 * newMessageCount and previousCount are static, so all instances share them.
 */
package cn.ixneto.appring.k2.ui.chat;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.ixneto.appring.R;
import cn.ixneto.appring.common.log.Logger;
import cn.ixneto.appring.config.TagKeys;
import cn.ixneto.appring.chat.adapter.ChatAdapter;
import cn.ixneto.appring.k2.callback.Callbacks;
import cn.ixneto.appring.k2.entity.ChatBean;
import cn.ixneto.appring.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 聊天内容显示列表
 */
public class ChatListFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener,
        View.OnClickListener, AbsListView.OnScrollListener, AdapterView.OnItemClickListener,
        ChatAdapter.PlaybackListener {
    private static final String TAG = ChatListFragment.class.getSimpleName();
    ListView listView;
    /**
     * Created in newInstance, before any view exists, so appends made before onCreateView are
     * simply collected. prependMessages replaces this list object, while appendMessages adds to it
     * in place.
     */
    ArrayList<ChatBean> chatBeans;

    private ChatAdapter chatAdapter;
    private SwipeRefreshLayout refreshLayout;
    private ChatListListener listener;

    private TextView upText;// 回到顶部
    private ImageView downArrow;// 回到最底部

    private Context context;
    private int chatWidth;
    private float chatScale;

    /**
     * Only ever set to true in this class, by showUnreadCount, and it gates the hiding of upText
     * in onScroll.
     */
    boolean hasUnread = false;
    /**
     * Holds how many history rows were last prepended; previousCount holds the list size just
     * before the last non-empty append.
     */
    static int newMessageCount = 0;
    static int previousCount = 0;

    /**
     * Adapter position of the row last tapped or auto-played; onPlaybackComplete moves it forward
     * one row at a time.
     */
    private int playIndex;
    /**
     * Set by a tap and cleared only when playback actually starts. While it is true, a completion
     * does not continue to the next message.
     */
    private boolean manualPlay = false;
    ChatAdapter.VoiceViewHolder currentHolder = null;

    /**
     * 设置Context
     */
    public void setContext(Context context) {
        this.context = context;
    }

    /**
     * 设置发言框的宽度
     */
    public void setChatWidth(int chatWidth) {
        this.chatWidth = chatWidth;
    }

    /**
     * 设置发言框的最大比值
     */
    public void setChatScale(float chatScale) {
        this.chatScale = chatScale;
    }


    /**
     * initMessageList must run here, because onCreateView passes chatBeans to the adapter.
     */
    public static ChatListFragment newInstance(ChatListListener listener) {
        ChatListFragment chatListFragment = new ChatListFragment();
        chatListFragment.initMessageList();
        chatListFragment.setListener(listener);
        return chatListFragment;
    }

    /**
     * 监听聊天消息刷新和用户接触查看第一条消息
     */
    private void setListener(ChatListListener listener) {
        this.listener = listener;
    }

    /**
     * 初始化聊天记录
     */
    private void initMessageList() {
        chatBeans = new ArrayList<ChatBean>();
    }

    /**
     * 增加一条聊天消息(拉取新消息)
     */
    public void appendMessages(List<ChatBean> newMessages) {
        // 不为空，添加到返回数组里
        if (newMessages.size() > 0) {
            // Saves the old size for onScroll, e.g. 20 existing plus 5 new gives previousCount 20.
            previousCount = chatBeans.size();
            for (ChatBean nm : newMessages) {
                chatBeans.add(nm);
            }
            // Before onCreateView the adapter is null, so messages are only stored, and their
            // timestamps wait for a later append or prepend.
            if (chatAdapter != null) {
                updateTimeDisplay();
                chatAdapter.setMessages(chatBeans);
                scrollToBottom();
            }
        }
    }

    /**
     * 展示未读的消息
     */
    public void showUnreadCount(int count) {
        // upText is bound in onCreateView, so this must run after the view exists.
        hasUnread = true;
        upText.setVisibility(View.VISIBLE);
        upText.setText(getString(R.string.unread_chat_count, count));
    }

    /**
     * 刷新历史信息
     */
    public void prependMessages(ArrayList<ChatBean> previousMessages) {
        // Builds a new list with the older messages first, e.g. history [a, b] before current [c,
        // d] gives [a, b, c, d].
        if (previousMessages.size() > 0) {

            ArrayList<ChatBean> chatBeanList = new ArrayList<ChatBean>();
            for (ChatBean nm : previousMessages) {
                chatBeanList.add(nm);
            }
            for (ChatBean nm : chatBeans) {
                chatBeanList.add(nm);
            }
            chatBeans = chatBeanList;

            if (chatAdapter != null) {
                updateTimeDisplay();
                chatAdapter.setMessages(chatBeans);
                // The number of prepended rows is stored just before the position-restoring
                // runnable is posted.
                newMessageCount = previousMessages.size();
                restoreScrollPosition();
            }
        }
    }

    /**
     * 更新显示的时间
     */
    public void updateTimeDisplay() {
        // Sets showTime on the first message and on each later one whose timeTick (in seconds) is
        // at least 300 after its predecessor or after the last shown timestamp. It only sets flags
        // to true and never clears them. For example, ticks 0, 200, 400 and 500 give: 0 shown; 200
        // not (200 and 200); 400 shown (200 after its predecessor but 400 after 0); 500 not (100
        // and 100).
        long previousTimeTick = 0;

        for (int i = 0; i < chatBeans.size(); ++i) {

            if (i == 0) {
                ChatBean curChatBean = chatBeans.get(i);
                curChatBean.setShowTime(true);
                previousTimeTick = curChatBean.getTimeTick();
            } else {

                ChatBean previousBean = chatBeans.get(i - 1);
                ChatBean curChatBean = chatBeans.get(i);
                boolean first = (curChatBean.getTimeTick() - previousBean.getTimeTick()) >= 5 * 60;
                boolean second = (curChatBean.getTimeTick() - previousTimeTick) >= 5 * 60;

                if ((first || second)) {
                    curChatBean.setShowTime(true);
                    previousTimeTick = curChatBean.getTimeTick();
                }
            }
        }
    }

    /**
     * 滚动屏幕到最下面
     */
    public void scrollToBottom() {
        // Posted to the list's queue, so the scroll runs after the current UI work, once the
        // adapter has the new items.
        listView.post(new ScrollToBottomRunnable(this));
    }

    private void restoreScrollPosition() {
        listView.post(new ScrollToPreviousRunnable(this));
    }

    /**
     * 返回到第一条
     */
    private void scrollToTop() {
        listView.post(new ScrollToPositionRunnable(this));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.frag_chat_layout, container, false);
        listView = (ListView) view.findViewById(R.id.chatListView);
        // chatWidth and chatScale must be set before the view is created, because they are handed
        // to the adapter here.
        chatAdapter = new ChatAdapter(getActivity(), chatBeans);
        chatAdapter.setChildId(chatWidth);
        chatAdapter.setMaxDuration(chatScale);
        chatAdapter.setListener(this);
        listView.setAdapter(chatAdapter);
        listView.setOnItemClickListener(this);
        refreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipeRefreshLayout);
        refreshLayout.setOnRefreshListener(this);
        downArrow = (ImageView) view.findViewById(R.id.iv_chat_down);
        downArrow.setOnClickListener(this);
        upText = (TextView) view.findViewById(R.id.tv_chat_up);
        upText.setOnClickListener(this);
        listView.setOnScrollListener(this);
        return view;
    }

    /**
     * Each tap first calls onDone on the context, so setContext must have been given a
     * Callbacks.StepListener.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        ((Callbacks.StepListener) context).onDone();

        Logger.log(TAG, "onItemClick,position" + position);
        ChatBean chatBean = chatAdapter.getItem(position);
        Logger.log(TAG, "start to play record,recordFilePath=" + chatBean.getRecordFilePath());
        // Scans the row's tag keys in order and keeps the first VoiceViewHolder found. If none is
        // set, currentHolder ends null and playRecord does nothing.
        int[] tags = TagKeys.tagIds;
        int count = tags.length;

        // 获取当前的View
        for (int i = 0; i < count; i++) {
            currentHolder = (ChatAdapter.VoiceViewHolder) view.getTag(tags[i]);

            if (currentHolder != null) {
                break;
            }
        }

        playIndex = position;
        manualPlay = true;
        playRecord(chatBean);
    }

    /**
     * 一周以前的语音要提示语音已过期
     */
    private boolean isOlderThanWeek(long timeMillis) {
        // The argument is a time in seconds: it is scaled to milliseconds and compared with
        // 604,800,000 ms (7 days). For example, a tick 8 days old is about 691,200,000 ms old and
        // counts as expired.
        return (System.currentTimeMillis() - timeMillis * 1000) > 7 * 24 * 60 * 60 * 1000;
    }

    /**
     * 播放录音
     *
     * @param chatBean
     */
    private void playRecord(ChatBean chatBean) {
        // Does nothing while no holder was found or the holder is still downloading. Otherwise an
        // expired message shows a toast, a message with no local file starts a download, and a
        // playing message is stopped. Only a fresh start clears manualPlay and, for an unread
        // message, reports it and marks both the bean and the row as read.
        if (currentHolder != null && (!currentHolder.isDownloading())) {
            // 判断是否超过1周时间
            if (isOlderThanWeek(chatBean.getTimeTick())) {
                ToastUtils.showLongToastRes(R.string.msg_expired);
            } else if (!currentHolder.hasLocalFile()) {
                currentHolder.loadVoice();
            } else {
                if (currentHolder.isPlaying()) {
                    currentHolder.stopPlayback(currentHolder.isMe);
                } else {
                    currentHolder.startPlayback(currentHolder.isMe);
                    manualPlay = false;
                    // 未读变为已读（播放语音界面状态以及后台修改）
                    if (chatBean.getReadFlag() == 0) {
                        // The listener is called before the local flag changes, so it still sees
                        // readFlag 0.
                        listener.onMessageRead(chatBean);
                        chatBean.setReadFlag(1);
                        currentHolder.setReadFlag(1);
                    }
                }
            }
        }
    }


    /**
     * 播放完成切换未读语音播放
     */
    @Override
    public void onPlaybackComplete() {
        // Continues only if the last playback was started and no tap has since left manualPlay
        // set. It advances one row, up to the last visible position, and a row with no holder is
        // skipped by recursing. A read row is not played. For example, after row 3 ends, if row 4
        // has no holder and row 5 is unread, row 5 plays.
        if (!manualPlay) {
            playIndex += 1;
            if (playIndex <= listView.getLastVisiblePosition()) {
                currentHolder = getHolderAt(playIndex);

                if (currentHolder == null) {
                    onPlaybackComplete();
                } else {
                    ChatBean chatBean = chatAdapter.getItem(playIndex);
                    Logger.log(TAG, "start to play record,recordFilePath=" + chatBean.getRecordFilePath());

                    // 未读
                    if (chatBean.getReadFlag() == 0) {
                        playRecord(chatBean);
                    }
                }
            }
        }
    }

    /**
     * 取得holder
     *
     * @return
     */
    public ChatAdapter.VoiceViewHolder getHolderAt(int position) {
        // Converts an adapter position to a child index, e.g. position 12 with first visible 10
        // gives child 2. Rows off screen return null. Only tag key tagIds[1] is read here, unlike
        // the scan over all keys in onItemClick.
        View ChildView = listView.getChildAt(position - listView.getFirstVisiblePosition());
        if (ChildView == null) {
            return null;
        }

        return (ChatAdapter.VoiceViewHolder) ChildView.getTag(TagKeys.tagIds[1]);
    }

    /**
     * 暂停当前的播放
     */
    public void stopCurrentRecord() {
        if (currentHolder != null) {
            if (currentHolder.isPlaying()) {
                currentHolder.stopPlayback(currentHolder.isMe);
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stops any playing recording when the fragment leaves the foreground.
        stopCurrentRecord();
    }


    /**
     * 刷新适配器
     */
    @Override
    public void onRefresh() {
        // The spinner is hidden at once, and loading history is left entirely to the listener.
        listener.onRefreshRequested();
        refreshLayout.setRefreshing(false);
    }

    /**
     * 点击未读/下拉箭头
     */
    @Override
    public void onClick(View view) {
        // The arrow jumps to the newest message and hides itself. The banner jumps to the top,
        // hides itself and reveals the arrow for getting back.
        switch (view.getId()) {
            case R.id.iv_chat_down:
                scrollToBottom();
                downArrow.setVisibility(View.GONE);
                break;
            case R.id.tv_chat_up:
                scrollToTop();
                upText.setVisibility(View.GONE);
                downArrow.setVisibility(View.VISIBLE);
                break;
        }
    }

    /**
     * 滑动状态改变
     */
    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    /**
     * 隐藏回到未读按钮
     */
    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Hides the banner once the top visible row is one that existed before the last append,
        // e.g. with previousCount 20, when firstVisibleItem drops below 20.
        if (hasUnread && firstVisibleItem < previousCount) {
            upText.setVisibility(View.GONE);
        }
    }

    /**
     * 聊天记录监听
     */
    public interface ChatListListener {
        /**
         * onMessageRead gets the first play of an unread message; onRefreshRequested gets each
         * pull-to-refresh.
         */
        void onMessageRead(ChatBean chatBean);
        void onRefreshRequested();
    }
}
