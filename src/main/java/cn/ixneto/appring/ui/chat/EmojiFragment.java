/*
 * Shows a paged grid of emoji buttons and turns a tap on one into a global emoji number that it
 * reports to the host context. onCreateView builds PAGE_COUNT grid pages, each backed by an
 * EmojiPageAdapter of 18 buttons, and hands them to a ViewPager. A page change updates currentPage
 * and the dot indicator. Every button uses this fragment as its touch listener, so onTouch
 * combines the button's in-page position tag with currentPage through getEmojiIndex. The context
 * passed to newInstance or setContext must implement Callbacks.OnCountCallback, because onTouch
 * and onPageScrollStateChanged both cast it to that type.
 */
package cn.ixneto.appring.ui.chat;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import cn.ixneto.appring.R;
import cn.ixneto.appring.callback2.Callbacks;
import cn.ixneto.appring.chat.adapter.ChatEmojiAdapter;

import java.util.ArrayList;
import java.util.List;

public class EmojiFragment extends Fragment implements ViewPager.OnPageChangeListener, View.OnTouchListener {
    private static final String TAG = "EmojiFragment";
    private static final int PAGE_COUNT = 1;

    private Context context = null;
    private ChatEmojiAdapter adapter = null;
    /**
     * 表情ViewPager
     */
    private ViewPager viewPager = null;
    /**
     * Page roots in creation order; they are passed to ChatEmojiAdapter as the ViewPager's pages.
     */
    private List<View> pageViews = new ArrayList<>();
    /**
     * A button is appended each time EmojiPageAdapter.getView binds one, and highlightButton
     * indexes into this list in that append order.
     */
    private List<ImageButton> emojiButtons = new ArrayList<>();
    private LinearLayout pointLayout = null;

    private int currentPage = 0;
    private int lastScrollState = 0;

    /**
     * In-page position of the button under the finger, or -1 when no tap is pending because
     * nothing was pressed or the finger moved too far.
     */
    private int pressedEmojiIndex = -1;
    /**
     * Raw screen coordinates of ACTION_DOWN, which ACTION_MOVE compares against to detect a drag.
     */
    private float downX = 0;
    private float downY = 0;

    public static EmojiFragment newInstance(Context context) {
        EmojiFragment fragment = new EmojiFragment();
        fragment.setContext(context);
        return fragment;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View layout = inflater.inflate(R.layout.chat_emoji, container, false);
        viewPager = (ViewPager) layout.findViewById(R.id.mEmojiLayout);
        pointLayout = (LinearLayout) layout.findViewById(R.id.mPointLayout);
        // Runs before any page exists and marks the dot for the initial page, 0.
        updatePointIndicator(currentPage);

        EmojiPageAdapter adapter;
        for (int page = 0; page < PAGE_COUNT; page++) {
            View pageView = inflater.inflate(R.layout.viewpager_emoji, null);
            GridView gridView = (GridView) pageView.findViewById(R.id.gv_emoji);
            // The page number becomes the adapter's category, so getEmojiIndex(page, position) in
            // getView gives each page its own range of drawables.
            adapter = new EmojiPageAdapter(page, 18);
            gridView.setAdapter(adapter);
            pageViews.add(pageView);
        }

        this.adapter = new ChatEmojiAdapter(pageViews);
        viewPager.setAdapter(this.adapter);
        viewPager.setOnPageChangeListener(this);
        return layout;
    }

    @Override
    public void onPageSelected(int position) {
        currentPage = position;
        updatePointIndicator(currentPage);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        // Calls the host's onRetry when a drag comes to rest while page 0 is shown. That branch
        // does not store IDLE, so lastScrollState keeps its earlier value.
        if (state == ViewPager.SCROLL_STATE_IDLE && lastScrollState == ViewPager.SCROLL_STATE_DRAGGING
                && currentPage == 0) {
            ((Callbacks.OnCountCallback) context).onRetry();
        } else {
            lastScrollState = state;
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // The tag is the in-page position that getView stored on the button.
                int emojiIndex = (Integer) v.getTag();
                pressedEmojiIndex = emojiIndex; // 按下某个表情
                downX = event.getRawX();
                downY = event.getRawY();
                break;
            case MotionEvent.ACTION_UP:
                // A drag beyond 10 px has already reset the index to -1, so only a press that
                // stayed near its start is reported. Example: page 1, position 4 gives 1*18+4 =
                // 22, which is passed to onCount.
                if (pressedEmojiIndex != -1) {
                    emojiIndex = getEmojiIndex(currentPage, pressedEmojiIndex);
                    ((Callbacks.OnCountCallback) context).onCount(emojiIndex);
                }
                downX = 0;
                downY = 0;
                break;
            case MotionEvent.ACTION_MOVE:
                if (pressedEmojiIndex != -1) {
                    float currentX = event.getRawX();
                    float currentY = event.getRawY();
                    // Raw pixel distance is compared with 10. A move of 6 right and 8 down gives
                    // exactly 10, which still counts as a tap.
                    if (distance(currentX, currentY, downX, downY) > 10) {
                        pressedEmojiIndex = -1;
                    }
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                downX = 0;
                downY = 0;
                break;
        }
        // Returning false leaves the event unconsumed, so the button still receives its normal
        // press handling.
        return false;
    }

    /**
     * eventType 2 doubles the button's scale; any other value restores it to 1.
     */
    public void highlightButton(int currentButtonIndex, int eventType) {
        ImageButton button = emojiButtons.get(currentButtonIndex);
        if (eventType == 2) {
            button.setScaleX(2);
            button.setScaleY(2);
        } else {
            button.setScaleX(1);
            button.setScaleY(1);
        }
    }

    /**
     * Straight-line distance between two points; for example, (0,0) and (3,4) give 5.
     */
    public static double distance(double x1, double y1, double x2, double y2) {
        double deltaX = Math.abs(x1 - x2);
        double deltaY = Math.abs(y1 - y2);
        return Math.sqrt(deltaX * deltaX + deltaY * deltaY);
    }

    /**
     * Each page holds 18 emoji, matching the count given to EmojiPageAdapter. Page 0 covers 0–17,
     * and page 2 at position 3 gives 39.
     */
    public int getEmojiIndex(int currentPage, int pressedEmojiIndex) {
        return currentPage * 18 + pressedEmojiIndex;
    }

    /**
     * 更新分页指示器
     */
    public void updatePointIndicator(int index) {
        View childView;
        // Walks the first three children of pointLayout, so the layout needs at least three. The
        // selected dot is drawn blue at double size and the others gray at normal size.
        for (int i = 0; i < 3; i++) {
            childView = pointLayout.getChildAt(i);
            if (i == index) {
                childView.setScaleX(2);
                childView.setScaleY(2);
                childView.setBackgroundResource(R.drawable.round_mark_blue);
            } else {
                childView.setScaleX(1);
                childView.setScaleY(1);
                childView.setBackgroundResource(R.drawable.round_mark_gray);
            }
        }
    }

    public int getEmojiResId(int index) {
        // Returns 0 while the fragment is not attached to an activity.
        if (getActivity() == null) {
            return 0;
        }

        // Looks up a drawable by name, so index 22 resolves emoji_22; getIdentifier also returns 0
        // when no such drawable exists.
        return getActivity().getResources().getIdentifier("emoji_" + index, "drawable", "cn.ixneto.appring");
    }

    /**
     * Grid adapter for one page: count cells, each an ImageButton whose background is the emoji
     * for that page and position.
     */
    private class EmojiPageAdapter extends BaseAdapter {

        int category;
        int count;

        public EmojiPageAdapter(int category, int count) {
            this.category = category;
            this.count = count;
        }

        @Override
        public int getCount() {
            return count;
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A recycled cell reuses the ViewHolder stored in its tag, so inflation happens only
            // when convertView is null.
            EmojiPageAdapter.ViewHolder holder;
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.view_emoji, null);
                holder = new ViewHolder();
                holder.button = (ImageButton) convertView.findViewById(R.id.btn_emoji);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            // Binding runs on every call, so a recycled button gets the drawable, touch listener
            // and position tag of its new position.
            holder.button.setBackgroundResource(getEmojiResId(getEmojiIndex(category, position)));
            holder.button.setOnTouchListener(EmojiFragment.this);
            holder.button.setTag(position);
            emojiButtons.add(holder.button);
            return convertView;
        }

        private class ViewHolder {
            ImageButton button;
        }
    }
}
