/*
 * ListView that listens to its own scrolling and asks a listener for the next page when the last
 * item is visible during a scroll that is not idle. onScrollStateChanged records the state that
 * onScroll checks. isLoading blocks repeat requests until setIsLoading(false) is called.
 */
package cn.ixneto.appring.ui.custom.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.AbsListView;
import android.widget.ListView;

import cn.ixneto.appring.common.log.Logger;

public class CustomListView extends ListView implements AbsListView.OnScrollListener {
    private static final String TAG = CustomListView.class.getSimpleName();

    private boolean isLoading = false;
    /**
     * Incremented before each callback, so the first load-more request asks for page 2.
     */
    private int currentPage = 1;
    private OnLoadMoreListener loadMoreListener;
    private int scrollState = OnScrollListener.SCROLL_STATE_IDLE;

    public CustomListView(Context context) {
        this(context, null);
    }

    public CustomListView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CustomListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // The list registers itself here, so a later setOnScrollListener call from outside
        // replaces it and load-more stops.
        setOnScrollListener(this);
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        Logger.log(TAG, "onScroll");

        // An empty list never asks for more.
        if (totalItemCount < 1) {
            return;
        }
        Logger.log(TAG, "visibleItemCount=" + visibleItemCount + ",mScrollState=" + scrollState);
        if (this.getChildAt(visibleItemCount - 1) != null) {
            Logger.log(TAG, "this.getChildAt(visibleItemCount-1).getBottom()=" + this.getChildAt(visibleItemCount - 1).getBottom());
        }
        Logger.log(TAG, "this.getBottom()=" + this.getBottom());
        if (this.getLastVisiblePosition() == this.getCount() - 1) {
            //如果滑到底，并且不是刚加载这一页时
            if (this.scrollState != OnScrollListener.SCROLL_STATE_IDLE) {

                Log.d(TAG, "onScroll,reach bottom now,mIsLoading=" + isLoading);

                if (!isLoading) {
                    // The flag is set before the callback, so the many onScroll calls of one fling
                    // produce a single request; currentPage still advances when no listener is
                    // set.
                    isLoading = true;
                    currentPage++;
                    if (loadMoreListener != null) {
                        loadMoreListener.onLoadMore(currentPage);
                    }
                }
            }
        }

    }


    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        Logger.log(TAG, "onScrollStateChanged");
        this.scrollState = scrollState;
    }

    public void setIsLoading(boolean isLoading) {
        this.isLoading = isLoading;
    }

    public void setOnLoadMoreListener(OnLoadMoreListener loadMoreListener) {
        this.loadMoreListener = loadMoreListener;
    }

    /**
     * 加载更多的监听器
     */
    public interface OnLoadMoreListener {
        /**
         * 加载更多的回调方法
         *
         * @param currentPage 当前页码
         */
        void onLoadMore(int currentPage);
    }
}
