/*
 * Forwards CustomListView's load-more callback to the activity. The page number reported by the
 * list is only logged, and loadCallRecords relies on the activity's own pageNum instead.
 */
package cn.ixneto.appring.ui.activity.component.history;

import cn.ixneto.appring.common.log.Logger;
import cn.ixneto.appring.ui.custom.widget.CustomListView;

class CallRecordLoadMoreListener implements CustomListView.OnLoadMoreListener {
    final CallRecordActivity activity;

    CallRecordLoadMoreListener(CallRecordActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onLoadMore(int pageNum) {
        Logger.d(CallRecordActivity.TAG, "onLoadMore,pageNum=" + pageNum);
        activity.loadCallRecords();
    }
}
