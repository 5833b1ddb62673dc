/*
 * Turns a tap on a guardian row's swipe menu into a deletion request, which the activity confirms
 * before it deletes anything.
 */
package cn.ixneto.appring.ui.avtivity.component.left;

import cn.ixneto.appring.common.log.Logger;
import cn.ixneto.appring.ui.custom.listview.swipe.SwipeMenu;
import cn.ixneto.appring.ui.custom.listview.swipe.SwipeMenuListView;

class GuardianMenuItemClickListener implements SwipeMenuListView.OnMenuItemClickListener{

    final GuardianActivity activity;

    GuardianMenuItemClickListener(GuardianActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onMenuItemClick(int position, SwipeMenu menu, int index) {
        Logger.debug(GuardianActivity.TAG, "onMenuItemClick-->position:" + position + ",index:" + index);
        // Index 0 is the delete button, the only item GuardianSwipeMenuCreator adds, so any other
        // index falls through and is ignored.
        switch (index) {
            case 0:
               activity.pendingConfirmAndDelete(position);
                break;
        }
        return false;
    }
}
