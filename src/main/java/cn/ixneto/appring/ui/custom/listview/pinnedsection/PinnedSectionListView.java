package cn.ixneto.appring.ui.custom.listview.pinnedsection;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * ListView that keeps the header of the current section pinned at its top while the section's
 * items scroll under it; the next header pushes it away.
 */
public class PinnedSectionListView extends ListView {

    /**
     * Adapter of a PinnedSectionListView: tells which view types are section headers.
     */
    public interface PinnedSectionListAdapter extends ListAdapter {
        boolean isItemViewTypePinned(int viewType);
    }

    /**
     * The header view drawn pinned, and its adapter position.
     */
    static class PinnedSection {
        View view;
        int position;
    }

    OnScrollListener delegateOnScrollListener;
    private PinnedSection pinnedSection;
    private int translateY;
    private final OnScrollListener scrollListener = new PinnedSectionScrollListener(this);
    private final DataSetObserver dataSetObserver = new AdapterDataObserver(this);

    public PinnedSectionListView(Context context) {
        this(context, null);
    }

    public PinnedSectionListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        super.setOnScrollListener(scrollListener);
    }

    @Override
    public void setOnScrollListener(OnScrollListener listener) {
        if (listener == scrollListener) {
            super.setOnScrollListener(listener);
        } else {
            delegateOnScrollListener = listener;
        }
    }

    public static boolean isItemViewTypePinned(ListAdapter adapter, int viewType) {
        if (adapter instanceof HeaderViewListAdapter) {
            adapter = ((HeaderViewListAdapter) adapter).getWrappedAdapter();
        }
        return adapter instanceof PinnedSectionListAdapter && ((PinnedSectionListAdapter) adapter).isItemViewTypePinned(viewType);
    }

    void recreatePinnedShadow() {
        destroyPinnedShadow();
        ListAdapter adapter = getAdapter();
        if (adapter != null && adapter.getCount() > 0) {
            int firstVisiblePosition = getFirstVisiblePosition();
            int sectionPosition = findCurrentSectionPosition(firstVisiblePosition);
            if (sectionPosition == -1) {
                return;
            }
            ensureShadowForPosition(sectionPosition, firstVisiblePosition, getLastVisiblePosition() - firstVisiblePosition);
        }
    }

    void destroyPinnedShadow() {
        pinnedSection = null;
        invalidate();
    }

    private void createPinnedShadow(int position) {
        View view = getAdapter().getView(position, null, this);
        ViewGroup.LayoutParams lp = view.getLayoutParams();
        int heightSpec = lp != null && lp.height > 0
                ? MeasureSpec.makeMeasureSpec(lp.height, MeasureSpec.EXACTLY)
                : MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        int widthSpec = MeasureSpec.makeMeasureSpec(getWidth() - getListPaddingLeft() - getListPaddingRight(), MeasureSpec.EXACTLY);
        view.measure(widthSpec, heightSpec);
        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        translateY = 0;
        pinnedSection = new PinnedSection();
        pinnedSection.view = view;
        pinnedSection.position = position;
    }

    void ensureShadowForPosition(int sectionPosition, int firstVisibleItem, int visibleItemCount) {
        if (visibleItemCount < 2) {
            destroyPinnedShadow();
            return;
        }
        if (pinnedSection != null && pinnedSection.position != sectionPosition) {
            destroyPinnedShadow();
        }
        if (pinnedSection == null) {
            createPinnedShadow(sectionPosition);
        }
        int nextPosition = sectionPosition + 1;
        if (nextPosition < getCount()) {
            int nextSectionPosition = findFirstVisibleSectionPosition(nextPosition, visibleItemCount - (nextPosition - firstVisibleItem));
            if (nextSectionPosition > -1) {
                View nextSectionView = getChildAt(nextSectionPosition - firstVisibleItem);
                int distance = nextSectionView.getTop() - (pinnedSection.view.getBottom() + getPaddingTop());
                translateY = distance < 0 ? distance : 0;
            } else {
                translateY = 0;
            }
        }
        invalidate();
    }

    private int findFirstVisibleSectionPosition(int firstVisibleItem, int visibleItemCount) {
        ListAdapter adapter = getAdapter();
        int count = adapter.getCount();
        if (getLastVisiblePosition() >= count) {
            return -1;
        }
        if (firstVisibleItem + visibleItemCount >= count) {
            visibleItemCount = count - firstVisibleItem;
        }
        for (int i = 0; i < visibleItemCount; i++) {
            int position = firstVisibleItem + i;
            if (isItemViewTypePinned(adapter, adapter.getItemViewType(position))) {
                return position;
            }
        }
        return -1;
    }

    /**
     * The section header at or before the position, or -1 if there is none.
     */
    int findCurrentSectionPosition(int fromPosition) {
        ListAdapter adapter = getAdapter();
        if (fromPosition >= adapter.getCount()) {
            return -1;
        }
        for (int position = fromPosition; position >= 0; position--) {
            if (isItemViewTypePinned(adapter, adapter.getItemViewType(position))) {
                return position;
            }
        }
        return -1;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        ListAdapter oldAdapter = getAdapter();
        if (oldAdapter != null) {
            oldAdapter.unregisterDataSetObserver(dataSetObserver);
        }
        if (adapter != null) {
            adapter.registerDataSetObserver(dataSetObserver);
        }
        if (oldAdapter != adapter) {
            destroyPinnedShadow();
        }
        super.setAdapter(adapter);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        if (pinnedSection != null && r - l - getListPaddingLeft() - getListPaddingRight() != pinnedSection.view.getWidth()) {
            recreatePinnedShadow();
        }
    }

    @Override
    public void onRestoreInstanceState(Parcelable state) {
        super.onRestoreInstanceState(state);
        post(new DelayedUpdater(this));
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (pinnedSection != null) {
            canvas.save();
            canvas.translate(getListPaddingLeft(), getListPaddingTop() + translateY);
            drawChild(canvas, pinnedSection.view, getDrawingTime());
            canvas.restore();
        }
    }
}
