/*
 * Shows a paged grid of emoji buttons and reports the chosen emoji to the host. onCreateView
 * builds one page of 18 buttons in a ViewPager, each drawn from a drawable named emoji_ plus its
 * index, and page changes restyle a row of indicator dots. Button touches reach onTouch: a press
 * remembers the button's grid position, moving more than 10 pixels cancels it, and a release
 * reports page × 18 + position through the context's Callbacks.StepListener.onStep. A drag that
 * settles while on page 0 calls onDone instead. The context falls back to the host activity when
 * it was not set.
 */
package cn.ixneto.appring.k2.ui.chat;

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
import cn.ixneto.appring.chat.adapter.ChatEmojiAdapter;
import cn.ixneto.appring.k2.callback.Callbacks;

import java.util.ArrayList;
import java.util.List;

public class EmojiFragment extends Fragment implements ViewPager.OnPageChangeListener, View.OnTouchListener {
    private static final String TAG = EmojiFragment.class.getSimpleName();
    private Context context = null;
    private ChatEmojiAdapter emojiAdapter = null;
    private ViewPager emojiPager = null;
    private List<View> pages = new ArrayList<>();
    /**
     * Every getView call appends its button, so a recycled button is added again.
     */
    private List<ImageButton> emojiButtons = new ArrayList<>();
    private LinearLayout pointLayout = null;

    private int currentPage = 0;
    /**
     * It is left unchanged when onDone fires, so it stays at dragging until the next state change.
     */
    private int lastScrollState = 0;

    /**
     * Grid position of the pressed button, or -1 when no press is armed or the press moved away.
     */
    private int selectedIndex = -1;

    private float downX = 0;
    private float downY = 0;

    public static EmojiFragment newInstance(Context context) {
        EmojiFragment emojiFragment = new EmojiFragment();
        emojiFragment.setContext(context);
        return emojiFragment;
    }

    public void setContext(Context context) {
        this.context = context;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Falls back to the host activity, which then must implement Callbacks.StepListener.
        if (context == null) {
            context = getActivity();
        }
        View view = inflater.inflate(R.layout.chat_emoji, container, false);
        emojiPager = (ViewPager) view.findViewById(R.id.mEmojiLayout);
        pointLayout = (LinearLayout) view.findViewById(R.id.mPointLayout);
        // The dots are styled before any page exists, so page 0 is highlighted first.
        updatePageIndicator(currentPage);

        // Builds a single page whose adapter gets page 0 and 18 cells, the same 18 that
        // computeEmojiIndex multiplies by.
        for (int i = 0; i < 1; i++) {
            View pageView = inflater.inflate(R.layout.viewpager_emoji, null);
            GridView gridView = (GridView) pageView.findViewById(R.id.gv_emoji);
            EmojiGridAdapter adapter = new EmojiGridAdapter(i, 18);
            gridView.setAdapter(adapter);
            pages.add(pageView);
        }
        emojiAdapter = new ChatEmojiAdapter(pages);
        emojiPager.setAdapter(emojiAdapter);
        emojiPager.setOnPageChangeListener(this);

        return view;
    }

    /**
     * 更新页码指示器
     */
    public void updatePageIndicator(int selectedPage) {
        // Reads exactly the first three children of pointLayout, so the layout must have at least
        // three. The selected dot is drawn blue at double scale and the others gray at normal
        // scale.
        for (int i = 0; i < 3; i++) {

            View dot = pointLayout.getChildAt(i);

            if (i == selectedPage) {
                dot.setScaleX(2f);
                dot.setScaleY(2f);
                dot.setBackgroundResource(R.drawable.round_mark_blue);
            } else {
                dot.setScaleX(1f);
                dot.setScaleY(1f);
                dot.setBackgroundResource(R.drawable.round_mark_gray);
            }
        }
    }


    /**
     * Euclidean distance, e.g. from (0, 0) to (6, 8) it is 10, which does not exceed the 10-pixel
     * limit.
     */
    public static double distance(double x1, double y1, double x2, double y2) {
        double a = x1 - x2;
        a = Math.abs(a);
        double b = y1 - y2;
        b = Math.abs(b);
        double temp = a * a + b * b;
        return Math.sqrt(temp);
    }

    @Override
    public void onPageSelected(int position) {
        currentPage = position;
        updatePageIndicator(currentPage);
    }

    @Override
    public void onPageScrolled(int i, float v, int i2) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {

        // Fires onDone when a drag settles on page 0; any other transition just records the new
        // state.
        if (state == ViewPager.SCROLL_STATE_IDLE &&
                lastScrollState == ViewPager.SCROLL_STATE_DRAGGING &&
                currentPage == 0) {
            ((Callbacks.StepListener) context).onDone();
        } else {
            lastScrollState = state;
        }
    }

    /**
     * 计算哪个emojiIndex
     *
     * @param page
     * @return
     */
    public int computeEmojiIndex(int page, int position) {
        // Gives a flat index, e.g. page 0 position 5 gives 5, and page 1 position 5 gives 23.
        return page * 18 + position;
    }


    @Override
    public boolean onTouch(View v, MotionEvent event) {

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // The tag is the grid position set in getView, so it must be an Integer.
                selectedIndex = (Integer) v.getTag();

                downX = event.getRawX();
                downY = event.getRawY();
                break;
            case MotionEvent.ACTION_UP:

                // Reports only if the press was not cancelled by movement.
                if (selectedIndex != -1) {
                    int emojiIndex = computeEmojiIndex(currentPage, selectedIndex);
                    ((Callbacks.StepListener) context).onStep(emojiIndex);
                }

                downX = 0;
                downY = 0;
                break;
            case MotionEvent.ACTION_MOVE:

                // 移动超过10个像素则取消选中
                if (selectedIndex != -1) {
                    // Measured in raw screen coordinates from the press point.
                    if (distance(downX, downY, event.getRawX(), event.getRawY()) > 10) {
                        selectedIndex = -1;
                    }
                }

                break;
            case MotionEvent.ACTION_CANCEL:
                downX = 0;
                downY = 0;
                break;
        }

        // Returning false leaves the event to the button's normal handling.
        return false;
    }

    /**
     * Looks up a drawable named emoji_<index> in package cn.ixneto.appring, e.g. index 7 gives
     * emoji_7. It returns 0 when the fragment has no activity or no such drawable exists.
     */
    public int getEmojiResId(int emojiIndex) {
        StringBuilder pictureFileName = new StringBuilder();
        pictureFileName.append("emoji").append("_").append(emojiIndex);
        int pictureResId = getActivity() == null ? 0 : (getActivity().getResources()
                .getIdentifier(pictureFileName.toString(), "drawable", "cn.ixneto.appring"));

        return pictureResId;
    }

    /**
     * Serves one page of count cells and reuses each cell's ViewHolder. getItem returns null, so
     * cells are identified by position alone.
     */
    private class EmojiGridAdapter extends BaseAdapter {
        int page;
        int count;

        private class ViewHolder {
            public ImageButton button;
        }

        public EmojiGridAdapter(int page, int count) {
            this.page = page;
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
            ViewHolder viewHolder = null;

            if (convertView == null) {
                // Inflates with the context given to setContext, or the host activity.
                convertView = LayoutInflater.from(context).inflate(R.layout.view_emoji, null);
                viewHolder = new ViewHolder();
                viewHolder.button = (ImageButton) convertView.findViewById(R.id.btn_emoji);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }

            viewHolder.button.setBackgroundResource(getEmojiResId(computeEmojiIndex(page, position)));
            viewHolder.button.setOnTouchListener(EmojiFragment.this);
            // The tag is rewritten on every bind, so a recycled button reports its current
            // position to onTouch.
            viewHolder.button.setTag(position);
            emojiButtons.add(viewHolder.button);
            return convertView;
        }
    }
}
