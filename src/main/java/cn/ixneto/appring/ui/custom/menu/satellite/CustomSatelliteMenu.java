/*
 * Fans four image items out from a corner of a FrameLayout along an arc, animates them in and out,
 * and turns a touch on one item into a selection. The first layout builds each item once, with its
 * arc offset and its own expand, shrink and click animations. When an expand animation ends, the
 * expanded flag is set. While that flag is set, ACTION_DOWN is taken and tested against each
 * item's rectangle. A hit shows an overlay copy of the item playing the click animation: its start
 * shrinks all items and its end reports the index. Each shrink end posts a ShrinkEndRunnable that
 * clears the flag and tells the listeners.
 */
package cn.ixneto.appring.ui.custom.menu.satellite;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.ImageView;

import cn.ixneto.appring.R;
import cn.ixneto.appring.common.log.Logger;
import cn.ixneto.appring.ui.custom.popup.OnItemShrinkEndListener;
import cn.ixneto.appring.ui.custom.popup.OnShrinkAnimationEndListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 圆形菜单
 */
public class CustomSatelliteMenu extends FrameLayout {
    private static final String TAG = "CustomSatelliteMenu";

    /**
     * Both durations are in milliseconds and are passed to SatelliteAnimationFactory for every
     * item.
     */
    private static final long ANIMATION_DURATION = 600;
    private static final long SHRINK_DURATION = 600;
    /**
     * Must match the switch in layoutMenuItems, which gives image views only to indices 0 to 3.
     */
    private static final int ITEM_COUNT = 4;
    /**
     * Close to 180 divided by pi, used to turn the arc's degree steps into radians.
     */
    private static final float DEGREES_PER_RADIAN = 57.3f;

    /**
     * All five values are whole pixel sizes from dimension resources, read once in the
     * constructor; smallRadius is the arc radius, while largeRadius and the margins move touch
     * points into item coordinates.
     */
    private float smallRadius;
    private float largeRadius;
    private float topMargin;
    private float leftMargin;
    private float offset;
    private List<SatelliteMenuItem> menuItems = new ArrayList<SatelliteMenuItem>();
    /**
     * Set true when any expand animation ends and false by ShrinkEndRunnable; every read and write
     * goes through the synchronized accessors below.
     */
    private boolean expanded = false;

    private ImageView monitorImageView;
    private ImageView pathImageView;
    private ImageView navigateImageView;
    private ImageView chatImageView;
    private ImageView selectedImageView;
    /**
     * Left package-visible so ShrinkEndRunnable can report it; set before the click animation
     * starts so that the click end reads the right item.
     */
    int selectedItemIndex;
    private ItemClickAnimationListener itemClickAnimationListener;

    private OnSatelliteItemClickListener satelliteItemClickListener;
    OnItemShrinkEndListener shrinkEndListener;
    OnShrinkAnimationEndListener shrinkAnimationEndListener;

    public interface OnSatelliteItemClickListener {
        /**
         * 卫星菜单点击事件
         */
        void onItemClick(int position);
    }

    private boolean getIsExpand() {
        synchronized (this) {
            return this.expanded;
        }
    }

    final void setIsExpand(boolean isExpand) {
        synchronized (this) {
            this.expanded = isExpand;
        }
    }

    /**
     * Set when a click animation ends and cleared by the first ShrinkEndRunnable that runs, so
     * only a shrink that follows a click reports onItemShrinkEnd.
     */
    boolean itemClicked = false;

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // While expanded, returning true on ACTION_DOWN claims the gesture from the children even
        // when no item was hit; when collapsed, the base behaviour stands.
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if (getIsExpand()) {
                    Log.d(TAG, "ev.getX()=" + ev.getX() + ",ev.getY()=" + ev.getY());
                    findTouchedItem(ev.getX(), ev.getY());
                    return true;
                }
                break;
            default:
                break;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // layoutMenuItems fills the list only when it is empty, so items and animations are built
        // on the first layout and are not rebuilt on later layouts.
        layoutMenuItems();
    }

    public void setOnItemShrinkEndListener(OnItemShrinkEndListener listener) {
        this.shrinkEndListener = listener;
    }

    /**
     * 设置卫星菜单点击事件
     */
    public void setOnSatelliteMenuItemClickListener(OnSatelliteItemClickListener listener) {
        this.satelliteItemClickListener = listener;
    }

    public void setOnShrinkAnimationEndListener(OnShrinkAnimationEndListener listener) {
        this.shrinkAnimationEndListener = listener;
    }

    public CustomSatelliteMenu(Context context) {
        this(context, null);
    }

    public CustomSatelliteMenu(Context context, AttributeSet attrs) {
        super(context, attrs);

        smallRadius = context.getResources().getDimensionPixelSize(R.dimen.small_radius);
        largeRadius = context.getResources().getDimensionPixelSize(R.dimen.large_radius);
        topMargin = context.getResources().getDimensionPixelSize(R.dimen.margin);
        leftMargin = context.getResources().getDimensionPixelSize(R.dimen.margin);
        offset = context.getResources().getDimensionPixelSize(R.dimen.offset);
        Log.d(TAG, "mLargeRadius=" + largeRadius + ",mRadius=" + smallRadius + ",mTopMargin="
                + topMargin + ",mLeftMargin=" + leftMargin);

        itemClickAnimationListener = new ItemClickAnimationListener();
        // Inflating with this view as root attaches the children, and initViews must come after it
        // because it looks them up by id.
        LayoutInflater.from(context).inflate(R.layout.custom_satellite_menu_layout, this);
        initViews();
        setBackgroundColor(Color.TRANSPARENT);
    }

    private void layoutMenuItems() {
        if (menuItems.size() > 0) {
            return;
        }
        for (int i = 0; i < ITEM_COUNT; i++) {
            // Items sit at -40, 0, 40 and 80 degrees. For radius 100 and i = 2, the angle is about
            // 0.698 rad, so x is about 76.6 and y about -64.3; y is negated because screen y grows
            // downward.
            double radian = (i - 1) * 40.0f / DEGREES_PER_RADIAN;
            float x = (float) (smallRadius * Math.cos(radian));
            float y = 0 - (float) (smallRadius * Math.sin(radian));
            Log.d(TAG, "x=" + x + ",y=" + y);
            SatelliteMenuItem menuItem = new SatelliteMenuItem();
            menuItem.setIndex(i);
            menuItem.setX(x);
            menuItem.setY(y);
            switch (i) {
                case 0:
                    menuItem.setImageView(monitorImageView);
                    break;
                case 1:
                    menuItem.setImageView(pathImageView);
                    break;
                case 2:
                    menuItem.setImageView(navigateImageView);
                    break;
                case 3:
                    menuItem.setImageView(chatImageView);
                    break;
            }
            // Each item gets its own expand and shrink instances, since these encode its x, y and
            // its index-based start delay, while the click listener is one shared object.
            Animation expandAnimation = SatelliteAnimationFactory.createExpandAnimation(
                    getContext(), smallRadius, ANIMATION_DURATION, i, x, y);
            Animation shrinkAnimation = SatelliteAnimationFactory.createShrinkAnimation(
                    getContext(), smallRadius, SHRINK_DURATION, i, x, y);
            Animation clickAnimation = SatelliteAnimationFactory.createClickAnimation(getContext());
            expandAnimation.setAnimationListener(new ExpandAnimationListener());
            shrinkAnimation.setAnimationListener(new ShrinkAnimationListener());
            clickAnimation.setAnimationListener(itemClickAnimationListener);
            menuItem.setExpandAnimation(expandAnimation);
            menuItem.setShrinkAnimation(shrinkAnimation);
            menuItem.setClickAnimation(clickAnimation);
            menuItems.add(menuItem);
        }
    }

    private void initViews() {
        chatImageView = (ImageView) findViewById(R.id.chatImageView);
        navigateImageView = (ImageView) findViewById(R.id.navigateImageView);
        pathImageView = (ImageView) findViewById(R.id.pathImageView);
        monitorImageView = (ImageView) findViewById(R.id.monitorImageView);
        chatImageView.setVisibility(INVISIBLE);
        navigateImageView.setVisibility(INVISIBLE);
        pathImageView.setVisibility(INVISIBLE);
        monitorImageView.setVisibility(INVISIBLE);
    }

    /**
     * Does nothing before the first layout, because the item list is still empty.
     */
    public void startShrinkAnimation() {
        for (SatelliteMenuItem menuItem : menuItems) {
            menuItem.getImageView().startAnimation(menuItem.getShrinkAnimation());
        }
    }

    public void startExpandAnimation() {
        Logger.log(TAG, "start to expand");
        for (SatelliteMenuItem menuItem : menuItems) {
            menuItem.getImageView().startAnimation(menuItem.getExpandAnimation());
        }
    }

    /**
     * Moves the touch point into item coordinates, where an item's x and y mark the bottom-left of
     * a box as wide and tall as its image view. The first box that strictly contains the point
     * wins, and a touch outside every box selects nothing.
     */
    private void findTouchedItem(float x, float y) {
        for (SatelliteMenuItem item : menuItems) {
            float transferX = x - leftMargin;
            // For example, with largeRadius 300 and topMargin 20, a touch at y 250 becomes -30.
            float transferY = y - largeRadius + topMargin;
            Log.d(TAG, "now transferX=" + transferX + ",transferY=" + transferY);
            float minX = item.getX();
            float maxX = item.getX() + item.getImageView().getWidth();
            float minY = item.getY() - item.getImageView().getHeight();
            float maxY = item.getY();
            Log.d(TAG, "minX=" + minX + ",maxX=" + maxX + ",minY=" + minY + ",maxY=" + maxY);
            if (transferX > minX && transferX < maxX && transferY > minY && transferY < maxY) {
                showSelectedItem(item);
                break;
            }
        }
    }

    /**
     * Reuses one overlay view and takes it out of this layout before adding it again, since
     * addView rejects a child that already has a parent. Inflating with this view as parent but
     * not attached gives it FrameLayout.LayoutParams, which the cast below needs.
     */
    private void showSelectedItem(SatelliteMenuItem item) {
        if (selectedImageView == null) {
            selectedImageView = (ImageView) LayoutInflater.from(getContext()).inflate(
                    R.layout.sat_item_cr, this, false);
        } else {
            removeView(selectedImageView);
        }
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) selectedImageView
                .getLayoutParams();
        // Places the overlay over the item from the bottom-left: for y -64.3 and margin 20, the
        // bottom margin is 84. The left margin uses the absolute value of x.
        lp.bottomMargin = (int) (0 - item.getY() + topMargin);
        lp.leftMargin = (int) (Math.abs(item.getX()) + leftMargin);
        selectedImageView.setLayoutParams(lp);
        selectedImageView.setVisibility(INVISIBLE);
        selectedImageView.setImageDrawable(item.getImageView().getDrawable());
        addView(selectedImageView);
        selectedItemIndex = item.getIndex();
        selectedImageView.startAnimation(item.getClickAnimation());
    }

    /**
     * Each of the four expand animations sets the flag when it ends, so the menu counts as
     * expanded once the first one finishes.
     */
    private class ExpandAnimationListener implements Animation.AnimationListener {

        @Override
        public void onAnimationEnd(Animation animation) {
            Log.d(TAG, "exxpand-->onAnimationEnd");
            setIsExpand(true);
        }

        @Override
        public void onAnimationRepeat(Animation animation) {
        }

        @Override
        public void onAnimationStart(Animation animation) {
            Log.d(TAG, "expand-->onAnimationStart");
        }

    }

    /**
     * Package-visible so that ShrinkEndRunnable can reach the menu through it; the private
     * constructor keeps creation inside this class.
     */
    class ShrinkAnimationListener implements Animation.AnimationListener {

        // the menu this listener belongs to, read by ShrinkEndRunnable
        final CustomSatelliteMenu menu = CustomSatelliteMenu.this;

        private ShrinkAnimationListener() {
        }

        @Override
        public void onAnimationEnd(Animation animation) {
            Log.d(TAG, "shrink-->onAnimationEnd");
            // A Handler made here posts to the current thread's looper, so the end work runs as a
            // later message. Each of the four items posts its own runnable.
            new Handler().post(new ShrinkEndRunnable(this));
        }

        @Override
        public void onAnimationRepeat(Animation animation) {
        }

        @Override
        public void onAnimationStart(Animation animation) {
            Log.d(TAG, "shrink-->onAnimationStart");
        }

    }

    /**
     * Shared by every item's click animation: its start collapses the whole menu, and its end
     * reports selectedItemIndex and marks the click done.
     */
    private class ItemClickAnimationListener implements Animation.AnimationListener {

        @Override
        public void onAnimationEnd(Animation animation) {
            Log.d(TAG, "itemClick-->onAnimationEnd");
            if (satelliteItemClickListener != null) {
                satelliteItemClickListener.onItemClick(selectedItemIndex);
            }
            itemClicked = true;
        }

        @Override
        public void onAnimationRepeat(Animation animation) {
            Log.d(TAG, "itemClick-->onAnimationRepeat");
        }

        @Override
        public void onAnimationStart(Animation animation) {
            Log.d(TAG, "itemClick-->onAnimationStart");
            startShrinkAnimation();
        }

    }

}
