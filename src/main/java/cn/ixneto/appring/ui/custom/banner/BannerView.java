/*
 * Runs an auto-scrolling image carousel made of a ViewPagerEx, an adapter that repeats the item
 * list a hundred times, a dot indicator, and a handler that fires MSG_SCROLL every five seconds.
 * setData loads the items, jumps the pager well inside the repeated range, and turns on swiping
 * and auto-scroll only for two or more items. startAutoScroll posts only while the scheduled flag
 * is false. After that, scrollToNext re-posts after each advance, while touches, visibility
 * changes and release pause or end the cycle. Image loading and taps go to the
 * OnBannerItemClickListener.
 */
package cn.ixneto.appring.ui.custom.banner;

import android.content.Context;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.view.PagerAdapter;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cn.ixneto.appring.R;
import cn.ixneto.appring.common.handler.CallbackHandler;
import cn.ixneto.appring.ui.custom.ViewPagerEx;

import java.util.ArrayList;
import java.util.List;

public class BannerView extends LinearLayout {

    public static final int MSG_SCROLL = 1;
    private static final int SCROLL_INTERVAL = 5000;

    public interface BannerItem {
        String getImageUrl();
    }

    /**
     * The banner loads no images itself; onLoadImage must fill the given ImageView from the url.
     */
    public interface OnBannerItemClickListener {
        void onItemClick(BannerView.BannerItem item);
        void onLoadImage(ImageView imageView, String url);
    }

    BannerIndicator indicator = null;
    ViewPagerEx viewPager = null;
    MyViewPagerAdapter adapter = null;
    /**
     * The view's own copy of the data; setItems copies it again into the adapter.
     */
    private List<BannerItem> items = new ArrayList<BannerItem>();
    OnBannerItemClickListener itemClickListener;
    /**
     * Stays true from the first posted scroll until stopAutoScroll, so repeated startAutoScroll
     * calls do not stack messages.
     */
    private boolean scheduled = false;
    private CallbackHandler handler;
    /**
     * Written only by setData; true when there are at least two items.
     */
    private boolean canScroll = false;

    public BannerView(Context context) {
        this(context, null);
    }

    public void setBannerItemOnClickListener(OnBannerItemClickListener listener) {
        itemClickListener = listener;
    }

    public void setData(List<? extends BannerItem> list) {
        items.clear();
        if (list != null && list.size() > 0) {
            items.addAll(list);
        }
        adapter.setItems(items);
        if (items.size() > 1) {
            canScroll = true;
            indicator.setVisibility(View.VISIBLE);
            indicator.setCount(adapter.getRealCount());
            // This reads the pager's current item before the jump below; with 3 items the jump
            // target 30 also maps to item 0.
            indicator.setIndex(adapter.getRealPosition(viewPager.getCurrentItem()));
            // Starts at the first item of the eleventh repeat, e.g. 3 items give page 30 of 300,
            // so the user can swipe backwards a long way before reaching page 0.
            viewPager.setCurrentItem(adapter.getRealCount() * 10);
        } else {
            canScroll = false;
            stopAutoScroll();
            indicator.setVisibility(View.GONE);
        }
        viewPager.setScrollble(canScroll);
        // With canScroll false this returns at once, so zero or one item never auto-scrolls.
        startAutoScroll();
    }

    public void setPageMargin(int margin) {
        if (viewPager != null) {
            viewPager.setPageMargin(margin);
        }
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        // INVISIBLE and GONE both pause the timer.
        if (visibility == View.VISIBLE) {
            startAutoScroll();
        } else {
            stopAutoScroll();
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Pauses auto-scroll while a finger is down and resumes it on release or cancel; the event
        // still reaches the children.
        int action = ev.getAction();
        if (action == MotionEvent.ACTION_DOWN) {
            stopAutoScroll();
        } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            startAutoScroll();
        }
        return super.dispatchTouchEvent(ev);
    }

    public void startAutoScroll() {
        if (!canScroll) {
            return;
        }
        if (!scheduled) {
            scheduled = true;
            if (handler != null) {
                // After release the handler is null, so nothing is posted even though scheduled
                // turns true.
                handler.sendEmptyMessageDelayed(MSG_SCROLL, SCROLL_INTERVAL);
            }
        }
    }

    public void stopAutoScroll() {
        // Removing every pending MSG_SCROLL also stops the chain that scrollToNext keeps
        // re-posting.
        scheduled = false;
        if (handler != null) {
            handler.removeMessages(MSG_SCROLL);
        }
    }

    public BannerView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BannerView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }


    private void initView(Context context) {
        handler = new CallbackHandler();
        // Messages come back through BannerHandler to scrollToNext.
        handler.setCallback(new BannerHandler(this));
        LayoutInflater layoutInflater = LayoutInflater.from(context);
        View view = layoutInflater.inflate(R.layout.banner_view_layout, this, true);
        indicator = (BannerIndicator) view.findViewById(R.id.indicator);
        viewPager = (ViewPagerEx) view.findViewById(R.id.view_pager);
        // Keeps three pages on each side of the current one alive.
        viewPager.setOffscreenPageLimit(3);
        adapter = new MyViewPagerAdapter(context, R.layout.banner_view_item_layout);
        viewPager.setAdapter(adapter);
        viewPager.addOnPageChangeListener(new BannerPageListener(this));
    }


    /**
     * Afterwards no scroll message can be posted or delivered on this view, so auto-scroll cannot
     * restart.
     */
    public void release() {
        if (handler != null) {
            handler.clearCallback();
            handler = null;
        }
    }

    void scrollToNext(Message msg) {
        if(msg.what==MSG_SCROLL) {
            // This is the repeated total, so it exceeds 1 as soon as one item exists; single-item
            // banners stay still only because startAutoScroll never posts for them.
            int count = adapter.getCount();
            if (count > 1) {
                // Advances one page and wraps to 0 after the last, e.g. 3 items give 300 pages and
                // page 299 goes to 0.
                int index = (viewPager.getCurrentItem() + 1) % count;
                viewPager.setCurrentItem(index);
                if (handler != null) {
                    handler.sendEmptyMessageDelayed(MSG_SCROLL, SCROLL_INTERVAL);
                }
            }
        }
    }


    public class MyViewPagerAdapter extends PagerAdapter {

        /**
         * Gives ItemClickListener a path from the adapter to the outer view's listener.
         */
        final BannerView bannerView = BannerView.this;

        private Context context;
        private LayoutInflater inflater;
        private List<BannerItem> items;
        private int layoutId;

        public MyViewPagerAdapter(Context context, int layoutId) {
            this.context = context;
            this.layoutId = layoutId;
            inflater = LayoutInflater.from(this.context);
            items = new ArrayList<BannerItem>();
        }

        public int getRealCount() {
            return items.size();
        }

        /**
         * Maps a repeated page to its item, e.g. page 31 with 3 items is item 1; an empty list
         * returns 0 instead of dividing by zero.
         */
        public int getRealPosition(int position) {
            if (getRealCount() == 0) {
                return 0;
            } else {
                return position % getRealCount();
            }
        }

        public void setItems(List<BannerItem> list) {
            items.clear();
            if (list != null && list.size() > 0) {
                items.addAll(list);
            }
            notifyDataSetChanged();
        }

        // Repeats the items so the pager can be swiped in a loop
        @Override
        public int getCount() {
            // Zero items give zero pages.
            return getRealCount() * 100;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE makes notifyDataSetChanged discard and rebuild every page, so new data
            // replaces the old pages.
            return POSITION_NONE;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Inflated without a parent; it is attached to the container below and returned as the
            // page key checked by isViewFromObject.
            View inflate = inflater.inflate(layoutId, null);
            ImageView imageView = (ImageView) inflate.findViewById(R.id.image_view);
            BannerItem item = items.get(getRealPosition(position));
            String url = item.getImageUrl();
            imageView.setOnClickListener(new ItemClickListener(this, item));
            // Pages built before a listener is set get no image, so the listener should be set
            // before setData.
            if (itemClickListener != null) {
                itemClickListener.onLoadImage(imageView, url);
            }
            container.addView(inflate);
            return inflate;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

    }
}
