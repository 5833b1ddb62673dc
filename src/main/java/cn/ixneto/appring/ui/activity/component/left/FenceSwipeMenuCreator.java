/*
 * Builds the swipe menu for each fence row with a single delete item: a fixed RGB background, a
 * width of 90 passed through the activity's dpToPx, and the delete icon.
 */
package cn.ixneto.appring.ui.activity.component.left;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;

import cn.ixneto.appring.R;
import cn.ixneto.appring.ui.custom.listview.swipe.SwipeMenu;
import cn.ixneto.appring.ui.custom.listview.swipe.SwipeMenuCreator;
import cn.ixneto.appring.ui.custom.listview.swipe.SwipeMenuItem;

class FenceSwipeMenuCreator implements SwipeMenuCreator {
    final FenceListActivity activity;

    FenceSwipeMenuCreator(FenceListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void createMenu(SwipeMenu menu) {
        SwipeMenuItem deleteItem = new SwipeMenuItem(
                activity.getApplicationContext());
        // set item background
        deleteItem.setBackground(new ColorDrawable(Color.rgb(0xF9,
                0x3F, 0x25)));
        // set item width
        deleteItem.setWidth(activity.dpToPx(90));
        // set a icon
        deleteItem.setIcon(R.drawable.ic_delete);
        // add to menu
        menu.addMenuItem(deleteItem);
    }
}
