/*
 * Pull-to-refresh container that stacks an inflated header above a content view built by a
 * subclass, then scrolls itself so the header starts hidden. onInterceptTouchEvent takes over a
 * downward drag only when isContentAtTop reports true. onTouchEvent then moves the scroll offset
 * through dragHeader, and on release settleHeader chooses refreshing or idle and starts a Scroller
 * animation that computeScroll plays frame by frame. These methods share the scroll offset,
 * headerHeight and state, and headerHeight is only valid after onLayout has run.
 */
package cn.ixneto.appring.ui.custom.refresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Scroller;

import cn.ixneto.appring.R;
import cn.ixneto.appring.common.log.Logger;

/**
 * 下拉刷新布局：顶部为刷新头，下方为内容视图
 * 细节：利用Scroller解决刷新回弹，效果较好，语意也自然
 */
public abstract class BaseRefreshLayout<T extends View> extends ViewGroup
		implements AbsListView.OnScrollListener {

	/**
	 * 日志标识符
	 */
	private static final String TAG = BaseRefreshLayout.class.getSimpleName();

	private View headerView;
	/**
	 * 页头高度
	 */
	private int headerHeight = 0;
	/**
	 * 屏幕高度
	 */
	private int screenHeight;
	/**
	 * 填充的高度，简单使用屏幕高度的1/4
	 */
	private int headerPadding;
	/**
	 * 上次触摸点y坐标
	 */
	private int lastTouchY = 0;
	/**
	 * y轴的偏移
	 */
	private int deltaY;

	/**
	 * onTouchEvent ignores drags while this is STATE_LOCKED, and handleRelease calls the listener
	 * only when it is STATE_REFRESHING.
	 */
	private int state = STATE_IDLE;
	/**
	 * 离开刷新状态
	 */
	public static final int STATE_IDLE = 0;
	/**
	 * 不能刷新
	 */
	public static final int STATE_PULLING = 1;
	/**
	 * 可以刷新
	 */
	public static final int STATE_RELEASE = 2;

	/**
	 * Set by settleHeader when the header is released with more than half of it showing; the
	 * header then animates fully open.
	 */
	public static final int STATE_REFRESHING = 3;
	
	public static final int STATE_LOCKED = 4;

	/**
	 * 平稳滑动器
	 */
	private Scroller scroller;

	/**
	 * 内容视图
	 */
	protected T contentView;
	
	
	/**
	 * 创造一个支持和加载子视图的可以下拉刷新的布局
	 * @param context
	 */
	public BaseRefreshLayout(Context context) {
		this(context, null);
	}

	/**
	 * 创造一个支持和加载子视图的可以下拉刷新的布局
	 * @param context
	 * @param attrs
	 */
	public BaseRefreshLayout(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	/**
	 * The header height is a quarter of the screen height, for example 480 px on a 1920 px tall
	 * display. initViews runs last, so subclasses build their content inside this constructor,
	 * before their own field initializers have run.
	 */
	public BaseRefreshLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs);
		scroller = new Scroller(context);
		screenHeight = context.getResources().getDisplayMetrics().heightPixels;
		headerPadding = screenHeight / 4;
		initViews(context);
	}

	/**
	 * The framework calls this while drawing; each pass copies the Scroller's current position
	 * into the scroll offset and asks for another frame until the animation ends.
	 */
	@Override
	public void computeScroll() {
		Logger.log(TAG, "computeScroll");
		if (scroller.computeScrollOffset()) {
			scrollTo(scroller.getCurrX(), scroller.getCurrY());
			postInvalidate();
		}

	}

	public T getContentView() {
		return contentView;
	}

	public View getHeaderView() {
		return headerView;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		Logger.log(TAG, "onIntercepteTouchEvent");
		
		// lastTouchY is not advanced on MOVE here, so deltaY is the whole distance moved since the
		// touch went down.
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			lastTouchY = (int) ev.getRawY();
			break;
		case MotionEvent.ACTION_MOVE:
			deltaY = (int) ev.getRawY() - lastTouchY;
			if (isContentAtTop()) { // 内容位于顶部时仅拦截下拉操作
				if (deltaY > 0) {
					return true;
				}
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
		default:
			break;
		}

		return false;
	}

	/**
	 * 判断内容的视图是否位于顶部
	 * @return
	 */
	protected abstract boolean isContentAtTop();

	/**
	 * Stacks the children downward from the top padding, header first, then scrolls down by
	 * headerHeight so the header sits just above the visible area; every layout pass resets the
	 * scroll this way. With a 480 px header and no padding, headerHeight is 480.
	 */
	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		final int childCount = getChildCount();
		int childTop = getPaddingTop();
		for (int i = 0; i < childCount; i++) {
			View child = getChildAt(i);
			child.layout(0, childTop, child.getMeasuredWidth(), childTop
					+ child.getMeasuredHeight());
			childTop += child.getMeasuredHeight();
		}
		headerHeight = headerView.getMeasuredHeight() + getPaddingTop();
		scrollTo(0, headerHeight);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

		// The height is the sum of the children's heights, so with content that fills the parent
		// the layout reaches past its visible area by about the header's height.
		int measuredWidth = MeasureSpec.getSize(widthMeasureSpec);
		final int childCount = getChildCount();
		int childHeight = 0;
		for (int i = 0; i < childCount; i++) {
			View child = getChildAt(i);
			// 计算各个视图的高度
			measureChild(child, widthMeasureSpec, heightMeasureSpec);
			childHeight += child.getMeasuredHeight();
		}
		setMeasuredDimension(measuredWidth, childHeight);
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
			int totalItemCount) {
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// Always consumes the event. MOVE advances lastTouchY even while drags are blocked, so
		// each later delta covers only the step since the previous event.
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			lastTouchY = (int) ev.getRawY();
			break;
		case MotionEvent.ACTION_MOVE:
			int moveY = (int) ev.getRawY();
			deltaY = moveY - lastTouchY;
			if(state!=STATE_LOCKED){
				dragHeader(deltaY);
			}
			lastTouchY = moveY;
			break;
		case MotionEvent.ACTION_UP:
			handleRelease();
			break;
		// A cancelled gesture hides the header and never starts a refresh.
		case MotionEvent.ACTION_CANCEL:
			animateToRest();
			break;
		default:
			break;
		}

		return true;
	}

	/**
	 * 处理离开屏幕后的视图
	 */
	private void handleRelease() {
		// settleHeader must run first because it sets the state checked below.
		settleHeader();
		if (state == STATE_REFRESHING && refreshListener != null) {
			refreshListener.onRefresh();
		}
	}

	/**
	 * 动画滑动到适当位置
	 * @param direct
	 */
	private void animateScrollBy(int direct) {
		scroller.startScroll(getScrollX(), getScrollY(), 0, direct);
		invalidate();
	}

	/**
	 * 停靠刷新头
	 */
	private void settleHeader() {
		// The threshold is half of headerHeight. With headerHeight 480, a release at scrollY 200
		// (280 px of header showing) animates to the top padding and sets refreshing, while a
		// release at 300 animates back to 480 and sets idle.
		int scrollY = getScrollY();
		if (scrollY < headerHeight / 2) {
			scroller.startScroll(getScrollX(), scrollY, 0, getPaddingTop() - scrollY);
			state = STATE_REFRESHING;
		} else {// 滑动距离未能达到刷新距离
			scroller.startScroll(getScrollX(), scrollY, 0, headerHeight - scrollY);
			state = STATE_IDLE;
		}
		invalidate();
	}

	/**
	 * 拖动刷新头
	 * @param delta
	 */
	private void dragHeader(int delta) {
		// 下拉
		int scrollY = getScrollY();
		// Only downward moves scroll, and only while the new offset stays greater than the top
		// padding, so the header cannot open past fully open. Upward moves leave the offset as it
		// is.
		if (delta > 0 && scrollY - delta > getPaddingTop()) {
			scrollBy(0, -delta);
		}

		scrollY = getScrollY();
		// An offset below half of headerHeight means more than half of the header shows (release);
		// above half means less shows (pulling). An offset of exactly half, or of zero or less,
		// keeps the previous state.
		int headerPart = headerHeight / 2;
		if (scrollY > 0 && scrollY < headerPart) {
			state = STATE_RELEASE;
		} else if (scrollY > 0 && scrollY > headerPart) {
			state = STATE_PULLING;
		}

	}

	/**
	 * 动画回到休息状态
	 */
	public void animateToRest() {
		scroller.startScroll(getScrollX(), getScrollY(), 0, headerHeight - getScrollY());
		state = STATE_IDLE;
		this.invalidate();
	}

	private OnRefreshListener refreshListener;

	private void addHeaderView(Context context) {
		// 添加刷新头
		headerView = LayoutInflater.from(context).inflate(
				R.layout.base_refresh_header, this, false);

		headerView.setLayoutParams(new MarginLayoutParams(LayoutParams.MATCH_PARENT,
				headerPadding));
		headerView.setPadding(0, headerPadding, 0, 0);
		addView(headerView);
	}

	/**
	 * 初始化刷新布局的所有视图
	 * @param context 上下文，可使用XML解析和拿到Resource资源
	 */
	private final void initViews(Context context) {
		// 添加刷新头
		addHeaderView(context);
		// 添加内容视图
		initContentView(context);
		// initContentView must have assigned contentView by now. The header was added first, so it
		// is child 0 and is laid out above the content.
		setContentLayoutParams();
		addView(contentView);
	}

	/**
	 * 初始化内容视图
	 * @param context 上下文，可使用XML解析和拿到Resource资源
	 */
	protected abstract void initContentView(Context context);

	/**
	 * 默认使用的LayoutParams
	 */
	private void setContentLayoutParams() {
		LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT);
		contentView.setLayoutParams(layoutParams);
	}

}
