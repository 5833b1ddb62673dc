/*
 * Data-set observer that makes a PinnedSectionListView rebuild its pinned shadow whenever the
 * adapter's data changes or is invalidated.
 */
package cn.ixneto.appring.ui.custom.listview.pinnedsection;

import android.database.DataSetObserver;

class AdapterObserver extends DataSetObserver {
    final PinnedSectionListView listView;


    AdapterObserver(PinnedSectionListView list) {
        this.listView = list;
    }


    @Override
    public void onChanged() {
        listView.recreatePinnedShadow();


    }


    @Override
    public void onInvalidated() {
        listView.recreatePinnedShadow();
    }
}
