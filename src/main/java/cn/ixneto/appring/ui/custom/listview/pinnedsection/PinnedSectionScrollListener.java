package cn.ixneto.appring.ui.custom.listview.pinnedsection;

import android.view.View;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.ListAdapter;

/**
 * An {@link android.widget.AbsListView.OnScrollListener} that forwards scroll events to the list's delegate
 * listener and updates the pinned section shadow for the first visible item.
 */
class PinnedSectionScrollListener implements OnScrollListener {

    final PinnedSectionListView listView;

    PinnedSectionScrollListener(final PinnedSectionListView listView) {
        this.listView = listView;
    }


    @Override
    public void onScroll(final AbsListView view, final int firstVisibleItem, final int visibleItemCount, final int totalItemCount) {
        // The delegate is notified first, even when there is no adapter or no visible item.
        if (listView.delegateOnScrollListener != null) {
            listView.delegateOnScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
        }
        ListAdapter adapter = listView.getAdapter();

        if (null == adapter || visibleItemCount == 0) {
            return; /* nothing to do */
        }

        // Checks whether the first visible position uses a pinned view type.
        final boolean isFirstVisibleItemSection = PinnedSectionListView.isItemViewTypePinned(adapter, adapter.getItemViewType(firstVisibleItem));

        if (isFirstVisibleItemSection) {
            // Child 0 is the view for firstVisibleItem.
            View sectionView = listView.getChildAt(0);
            if (sectionView.getTop() == listView.getPaddingTop()) { // view sticks to the top, no need for pinned shadow
                listView.destroyPinnedShadow();
            } else { //section doesn't stick to the top, hence update it
                // The first visible item itself serves as the section position here.
                listView.ensureShadowForPosition(firstVisibleItem, firstVisibleItem, visibleItemCount);
            }
        } else {
            // A value of -1 means no section precedes this position.
            int sectionPosition = listView.findCurrentSectionPosition(firstVisibleItem);
            if (sectionPosition > -1) {
                listView.ensureShadowForPosition(sectionPosition, firstVisibleItem, visibleItemCount);
            } else {
                listView.destroyPinnedShadow(); //there is no section for the first visible item, hence hide the shadow
            }
        }

    }

    @Override
    public void onScrollStateChanged(final AbsListView view, final int scrollState) {
        // Scroll state changes only go to the delegate and do not touch the shadow.
        if (listView.delegateOnScrollListener != null) {
            listView.delegateOnScrollListener.onScrollStateChanged(view, scrollState);
        }
    }


}
