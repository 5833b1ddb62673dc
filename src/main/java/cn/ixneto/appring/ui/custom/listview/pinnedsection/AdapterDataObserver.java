package cn.ixneto.appring.ui.custom.listview.pinnedsection;

import android.database.DataSetObserver;

/**
 * @ClassName: AdapterDataObserver
 * @Description: 
 * DataSetObserver is also needed to update 
 * Section shadow when underlying data changes
 */


class AdapterDataObserver extends DataSetObserver {
    final PinnedSectionListView owner;

    AdapterDataObserver(PinnedSectionListView owner) {
        super();
        this.owner = owner;
    }

    /**
     * Both a change and an invalidation rebuild the shadow, so the pinned row follows the current
     * adapter data.
     */
    @Override
    public void onChanged() {
        owner.recreatePinnedShadow();
    }

    @Override
    public void onInvalidated() {
        owner.recreatePinnedShadow();
    }
}
