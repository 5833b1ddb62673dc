/*
 * Gives each guardian row a single swipe action: a delete item with an opaque red-orange
 * background, a width from the swipe_delete_menu_width dimension and the ic_delete icon. The item
 * is built with the application context. GuardianMenuItemClickListener handles taps on it as index
 * 0 of the menu.
 */
package cn.ixneto.appring.ui.activity.component.left;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;

import cn.ixneto.appring.R;
import cn.ixneto.appring.ui.custom.listview.swipe.SwipeMenu;
import cn.ixneto.appring.ui.custom.listview.swipe.SwipeMenuCreator;
import cn.ixneto.appring.ui.custom.listview.swipe.SwipeMenuItem;
import cn.ixneto.appring.utils.AppResources;

class GuardianSwipeMenuCreator implements SwipeMenuCreator {

    final GuardianActivity activity;

    GuardianSwipeMenuCreator(GuardianActivity activity) {
        this.activity = activity;
    }

    @Override
    public void createMenu(SwipeMenu menu) {

        SwipeMenuItem deleteItem = new SwipeMenuItem(
                activity.getApplicationContext());
        deleteItem.setBackground(new ColorDrawable(Color.rgb(0xF9,
                0x3F, 0x25)));
        // set item width
        deleteItem.setWidth(AppResources
                .getDimensionPixelSize3(R.dimen.swipe_delete_menu_width));
        // set a icon
        deleteItem.setIcon(R.drawable.ic_delete);
        // add to menu
        menu.addMenuItem(deleteItem);
    }

}
