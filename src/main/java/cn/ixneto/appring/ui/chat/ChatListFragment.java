package cn.ixneto.appring.ui.chat;

import android.content.Context;
import android.graphics.Bitmap;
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
import cn.ixneto.appring.aspect.DoubleClickChecker;
import cn.ixneto.appring.common.log.Logger;
import cn.ixneto.appring.config.AppConstants;
import cn.ixneto.appring.callback2.Callbacks;
import cn.ixneto.appring.chat.adapter.ChatAdapter;
import cn.ixneto.appring.chat.adapter.ChatAdapter.BaseHolder;
import cn.ixneto.appring.k2.entity.ChatBean;
import cn.ixneto.appring.utils.ToastUtils2;

import java.util.ArrayList;
import java.util.List;

/**
 * Chat message list with voice playback, automatic playback of unread records and an unread-count
 * hint.
 */
public class ChatListFragment extends Fragment implements
        AdapterView.OnItemClickListener, SwipeRefreshLayout.OnRefreshListener,
        View.OnClickListener, AbsListView.OnScrollListener, ChatAdapter.AdapterEventListener, ChatAdapter.BitmapCallback {

    private static final String TAG = ChatListFragment.class.getSimpleName();
    ArrayList<ChatBean> chatBeans;
    ListView listView;
    private Context context;
    private int mode;
    private ChatAdapter chatAdapter;
    private ChatListCallback listener;
    private float playbackSpeed;
    private SwipeRefreshLayout refreshLayout;
    boolean showUnreadHint = false;//是否显示未读消息条数提示
    private ImageView downButton;
    private TextView upButton;

    /**
     * Static, so these counts are shared by every instance of this fragment.
     */
    static int newMessageCount = 0;
    static int previousCount = 0;
    private int playPosition;//要播放的聊天消息位置.
    private boolean playbackByUser;//标识播放是否是用户手动触发
    ChatAdapter.BaseHolder currentHolder = null;

    private void initList() {
        chatBeans = new ArrayList<>();
    }

    private void restoreScrollPosition() {
        listView.post(new ChatListScrollToPositionRunnable(this));
    }

    private void scrollToUnread() {
        listView.post(new ChatListScrollRunnable(this));
    }

    /**
     * Maps an adapter position to a visible child. For example, if the first visible position is
     * 10, position 12 is child 2. Returns null for off-screen positions. Only the tag key
     * TAB_TITLE_RES_IDS[1] is tried here.
     */
    public BaseHolder getHolderAt(int position) {
        int firstVisiblePosition = listView.getFirstVisiblePosition();
        int listIndex = position - firstVisiblePosition;
        View view = listView.getChildAt(listIndex);
        if (view == null) return null;
        BaseHolder baseHolder = (BaseHolder) view.getTag(AppConstants.TAB_TITLE_RES_IDS[1]);
        return baseHolder;
    }


    public void setMode(int mode) {
        this.mode = mode;
    }

    /**
     * Clearing showUnreadHint stops onScroll from hiding the up button.
     */
    public void showUnreadCount(int unreadCount) {
        showUnreadHint = false;
        upButton.setVisibility(View.VISIBLE);
        upButton.setText(getString(R.string.unread_chat_count, unreadCount + ""));
    }

    /**
     * Moves to the next position after an adapter event and plays it only if it is unread. It is
     * ignored while playbackByUser is set. The recursion skips positions without a holder and
     * stops past the last visible position.
     */
    @Override
    public void onAdapterEvent() {
        if (playbackByUser) return;
        playPosition++;
        if (playPosition > listView.getLastVisiblePosition()) return;
        currentHolder = getHolderAt(playPosition);
        if (currentHolder == null) {
            onAdapterEvent();
            return;
        }

        ChatBean chatBean = chatAdapter.getItem(playPosition);
        Logger.log(TAG, "start to play record,recordFilePath=" + chatBean.getRecordFilePath());
        if (chatBean.getReadFlag() == 0) playRecord(chatBean);
    }


    /**
     * chatBeans comes from newInstance. Later calls to setMode or setPlaybackSpeed do not reach
     * the adapter created here.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.frag_chat_layout, container, false);
        listView = (ListView) view.findViewById(R.id.chatListView);
        if (chatBeans != null) {
            updateTimeVisibility();
        }
        chatAdapter = new ChatAdapter(getActivity(), chatBeans);
        chatAdapter.setChildId(mode);
        chatAdapter.setMaxVoiceDuration(playbackSpeed);
        chatAdapter.setListener(this);
        chatAdapter.setBitmapCallback(this);
        listView.setAdapter(chatAdapter);
        listView.setOnItemClickListener(this);

        refreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipeRefreshLayout);
        refreshLayout.setOnRefreshListener(this);
        downButton = (ImageView) view.findViewById(R.id.iv_chat_down);
        downButton.setOnClickListener(this);
        upButton = (TextView) view.findViewById(R.id.tv_chat_up);
        upButton.setOnClickListener(this);
        listView.setOnScrollListener(this);
        return view;
    }


    /**
     * The context must implement Callbacks.OnCountCallback. The holder is found under the first
     * tag key in TAB_TITLE_RES_IDS that has one. playbackByUser stays set, and adapter events stay
     * ignored, until playRecord actually starts playback.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Callbacks.OnCountCallback callback = (Callbacks.OnCountCallback) context;
        callback.onRetry();

        Logger.log(TAG, "onItemClick,position" + position);
        ChatBean chatBean = chatAdapter.getItem(position);
        Logger.log(TAG, "start to play record,recordFilePath=" + chatBean.getRecordFilePath());

        int[] ids = AppConstants.TAB_TITLE_RES_IDS;
        for (int tagKey : ids) {
            currentHolder = (BaseHolder) view.getTag(tagKey);
            if (currentHolder != null) break;
        }
        playPosition = position;
        playbackByUser = true;
        //播放消息
        playRecord(chatBean);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stops any voice playback when the fragment leaves the foreground.
        stopPlayback();
    }

    /**
     * 当SwipeRefreshLayout在顶部的时候在往上拉的时候触发
     */
    @Override
    public void onRefresh() {
        listener.onLoadMore();
        // The spinner is cleared at once, not when onLoadMore finishes.
        refreshLayout.setRefreshing(false);
    }

    @Override
    public void onScrollStateChanged(AbsListView absListView, int scrollState) {
    }

    @Override
    public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // While the hint is active, the up button is hidden once the view scrolls above
        // previousCount, the size before the last append.
        if (!showUnreadHint) return;
        if (firstVisibleItem < previousCount) upButton.setVisibility(View.GONE);
    }

    /**
     * Ticks are in seconds. A time is shown on the first message and wherever the gap from the
     * previous message, or from the last shown time, is at least 300 s. For example, ticks 0, 200,
     * 400, 700 show at 0, 400 and 700. Every flag is recomputed here on each call.
     */
    public void updateTimeVisibility() {
        int size = chatBeans.size();
        long lastTimeTick = 0;
        for (int i = 0; i < size; i++) {
            if (i == 0) {
                ChatBean chatBean = chatBeans.get(i);
                chatBean.setShowTime(true);
                lastTimeTick = chatBean.getTimeTick();
            } else {
                ChatBean lastChat = chatBeans.get(i - 1);
                ChatBean currentChat = chatBeans.get(i);

                boolean showTimeBySeparateInMinutes = (currentChat.getTimeTick() - lastChat.getTimeTick() >= 300);
                boolean showTimeByDuration = (currentChat.getTimeTick() - lastTimeTick >= 300);
                if (showTimeBySeparateInMinutes || showTimeByDuration) {
                    currentChat.setShowTime(true);
                    lastTimeTick = currentChat.getTimeTick();
                } else {
                    currentChat.setShowTime(false);
                }
            }
        }
    }

    public void scrollToBottom() {
        // Posted so the scroll runs after the list has laid out the new items.
        listView.post(new ChatListScrollToEndRunnable(this));


    }

    public void scrollToLatest() {
        showUnreadHint = true;
        // On an empty list the target position is -1.
        listView.smoothScrollToPosition(chatBeans.size() - 1);
    }

    public void stopPlayback() {
        if (currentHolder != null && currentHolder.isPlaying()) {
            currentHolder.stopVoice(currentHolder.isMe);
        }
    }

    private void setCallback(ChatListCallback listener) {
        this.listener = listener;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public void setPlaybackSpeed(float playbackSpeed) {
        this.playbackSpeed = playbackSpeed;
    }

    public static ChatListFragment newInstance(ChatListCallback listener) {
        ChatListFragment fragment = new ChatListFragment();
        fragment.initList();
        fragment.setCallback(listener);
        return fragment;
    }


    /**
     * previousCount records the size before appending. Before the view exists the messages are
     * only stored, and nothing is redrawn or scrolled.
     */
    public void appendMessages(List<ChatBean> list) {
        int size = list.size();
        if (size <= 0) return;
        previousCount = chatBeans.size();
        for (ChatBean chatBean : list) {
            chatBeans.add(chatBean);
        }

        if (chatAdapter != null) {
            updateTimeVisibility();
            chatAdapter.setItems(chatBeans);
            scrollToBottom();
        }
    }


    /**
     * Older messages go first. newMessageCount holds the batch size, so the restored scroll can
     * keep the previously visible message in place.
     */
    public void prependMessages(ArrayList<ChatBean> list) {
        int size = list.size();
        if (size <= 0) return;

        ArrayList<ChatBean> newList = new ArrayList<ChatBean>();
        for (ChatBean chatBean : list) {
            newList.add(chatBean);
        }
        for (ChatBean oldBean : chatBeans) {
            newList.add(oldBean);
        }

        chatBeans = newList;
        if (chatAdapter != null) {
            updateTimeVisibility();
            chatAdapter.setItems(chatBeans);
            newMessageCount = list.size();
            restoreScrollPosition();
        }
    }

    /**
     * 判断聊天消息是否超过7天有效期
     */
    private boolean isExpired(long createTime) {
        //时间为秒,计算时变为毫秒
        long expiredTime = 7 * 24 * 3600 * 1000;
        long currentTime = System.currentTimeMillis();
        // createTime is in seconds, hence the *1000. The 7-day limit is 604,800,000 ms, which fits
        // in an int. A message counts as expired only when strictly older than that.
        if (currentTime - (createTime * 1000) > expiredTime) return true;
        return false;
    }

    /**
     * Checks run in this order. With no holder, or while downloading, nothing happens. An expired
     * message only shows a toast. A missing file is downloaded but not played. A playing record is
     * stopped. Otherwise it plays, and an unread message is reported to the listener and marked
     * read once.
     */
    private void playRecord(ChatBean chatBean) {
        if (currentHolder == null) return;
        if (currentHolder.isDownloading()) return;
        if (isExpired(chatBean.getTimeTick())) {
            ToastUtils2.showLongToastRes(R.string.msg_expired);
            return;
        }
        if (!currentHolder.hasLocalFile()) {
            currentHolder.loadVoice();
        } else if (currentHolder.isPlaying()) {
            currentHolder.stopVoice(currentHolder.isMe);
        } else {
            currentHolder.playVoice(currentHolder.isMe);
            playbackByUser = false;
            if (chatBean.getReadFlag() == 0) {
                listener.onMessageRead(chatBean);
                chatBean.setReadFlag(1);
                currentHolder.setReadFlagVisible(1);
            }
        }
    }

    @Override
    public void onClick(View view) {
        // ignore repeated clicks within 300 ms
        if (view == null || DoubleClickChecker.isDoubleClick(view, 300L)) {
            return;
        }
        switch (view.getId()) {
            case R.id.iv_chat_down:
                scrollToBottom();
                downButton.setVisibility(View.GONE);
                break;
            case R.id.tv_chat_up:
                scrollToUnread();
//               hide the up button
                upButton.setVisibility(View.GONE);
                // The down button replaces the up button so the user can jump back to the newest
                // message.
                downButton.setVisibility(View.VISIBLE);
                break;
        }
    }

    @Override
    public void onBitmapReady(Bitmap bitmap) {
        listener.onBitmapReady(bitmap);
    }


    public interface ChatListCallback {
        void onLoadMore();

        void onMessageRead(ChatBean bean);

        void onBitmapReady(Bitmap bitmap);
    }


}
