package cn.ixneto.appring.ui.activity.component.left;

import cn.ixneto.appring.common.log.Logger;
import cn.ixneto.appring.ui.custom.listview.swipe.SwipeMenu;
import cn.ixneto.appring.ui.custom.listview.swipe.SwipeMenuListView;

class FenceMenuItemClickListener implements SwipeMenuListView.OnMenuItemClickListener {
    final FenceListActivity activity;

    FenceMenuItemClickListener(FenceListActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onMenuItemClick(int position, SwipeMenu menu, int index) {
        Logger.d(FenceListActivity.TAG, "onMenuItemClick-->position:" + position + ",index:" + index);
        // Only index 0 exists, the delete item from FenceSwipeMenuCreator; any other index is
        // logged and ignored. position is the row's list index. As on a long press, categories 2, 1
        // and 3 are not deleted.
        switch (index) {
            case 0:// 删除
                int category = activity.fenceAdapter.getItem(position).getFenceCategory();
                if (category != 2 && category != 1 && category != 3) {
                    activity.deleteFence(position);
                }
                break;
        }
        return false;
    }
}
