/*
 * Starts the next call-log fetch when the list asks for more. The pageNum passed in is only
 * logged, and loadCallRecords is called with no arguments.
 */
package cn.ixneto.appring.ui.avtivity.component.history;

import cn.ixneto.appring.common.log.Logger;
import cn.ixneto.appring.ui.custom.widget.CustomListView;

class LoadMoreListener implements CustomListView.OnLoadMoreListener {
    final CallRecordActivity activity;

    LoadMoreListener(CallRecordActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onLoadMore(int pageNum) {
        Logger.debug(CallRecordActivity.TAG, "onLoadMore,pageNum=" + pageNum);
        activity.loadCallRecords();
    }
}
