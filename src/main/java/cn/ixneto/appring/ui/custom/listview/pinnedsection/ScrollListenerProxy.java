package cn.ixneto.appring.ui.custom.listview.pinnedsection;

import android.view.View;
import android.widget.AbsListView;
import android.widget.ListAdapter;

/**
 * 
 * @ClassName: ScrollListenerProxy
 * @Description: 
 * OnScrollListener in PinnedSectionListView needs to proxy 
 * the onScroll() event to keep Section headers visible
 */

class ScrollListenerProxy implements AbsListView.OnScrollListener {
    final PinnedSectionListView owner;

    ScrollListenerProxy(PinnedSectionListView owner) {
        super();
        this.owner = owner;
    }

    /* (non-Javadoc)
     * @see android.widget.AbsListView.OnScrollListener#onScrollStateChanged(android.widget.AbsListView, int)
     */
    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (owner.delegateOnScrollListener != null)
            owner.delegateOnScrollListener.onScrollStateChanged(view, scrollState);
    }

    /* (non-Javadoc)
     * @see android.widget.AbsListView.OnScrollListener#onScroll(android.widget.AbsListView, int, int, int)
     */
    @Override
    public void onScroll(AbsListView view, 
            int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        
        // The delegate is always notified first, even when the pinned shadow is then left
        // untouched.
        if (owner.delegateOnScrollListener != null) {
            owner.delegateOnScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
        }
        
        // get expected adapter or fail fast
        ListAdapter adapter = owner.getAdapter(); 
        // Returning here leaves any current pinned shadow as it is.
        if (adapter == null || visibleItemCount == 0) 
            return; // nothing to do
        
        boolean isFirstVisibleItemSection = 
        		PinnedSectionListView.isItemViewTypePinned(adapter, adapter.getItemViewType(firstVisibleItem));
        
        if (isFirstVisibleItemSection) {
            // Child 0 is the view for firstVisibleItem.
            View sectionView = owner.getChildAt(0);
            // A section row exactly at the top padding is fully visible, so no pinned copy is
            // needed.
            if (sectionView.getTop() == owner.getPaddingTop()) {    // view sticks to the top, no need for pinned shadow
            	owner.destroyPinnedShadow();
            } else {                                            // section doesn't stick to the top, make sure we have 
            	// The first visible item is itself the section, so it is passed as the section
            	// position.
            	owner.ensureShadowForPosition(firstVisibleItem, firstVisibleItem, visibleItemCount);            // the right view and position
            }
        } else {
            // A negative result means no section was found for this item, so the shadow is
            // cleared.
            int sectionPosition = owner.findCurrentSectionPosition(firstVisibleItem);
            if (sectionPosition > -1) {                         // we have section position
            	owner.ensureShadowForPosition(sectionPosition, firstVisibleItem, visibleItemCount);
            } else {                                            // there is no section for the first visible item
            	owner.destroyPinnedShadow();
            }
        }
    }
}
