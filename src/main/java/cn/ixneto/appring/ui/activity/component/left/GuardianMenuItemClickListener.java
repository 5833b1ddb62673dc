/*
 * Routes swipe-menu button taps on GuardianActivity's list: button index 0 deletes the guardian in
 * the tapped row, and other indexes are only logged.
 */
package cn.ixneto.appring.ui.activity.component.left;

import cn.ixneto.appring.common.log.Logger;
import cn.ixneto.appring.ui.custom.listview.swipe.SwipeMenu;
import cn.ixneto.appring.ui.custom.listview.swipe.SwipeMenuListView;

class GuardianMenuItemClickListener implements SwipeMenuListView.OnMenuItemClickListener{
    final GuardianActivity activity;

    GuardianMenuItemClickListener(GuardianActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onMenuItemClick(int position, SwipeMenu swipeMenu, int index) {
        Logger.log(GuardianActivity.TAG,"onMenuItemClick-->position:"+position+",index:"+index);
        // position is the list row and index the button within that row's swipe menu, so tapping
        // the first button on row 3 calls deleteGuardian(3).
        switch (index) {
            case 0:
                // delete
                activity.deleteGuardian(position);
                break;
        }
        return false;
    }
}
